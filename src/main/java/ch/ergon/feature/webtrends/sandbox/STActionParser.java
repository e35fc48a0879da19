package ch.ergon.feature.webtrends.sandbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a map from each action element's name attribute to an action. Nested
 * action elements form a slash-joined path of their value attributes.
 */
public class STActionParser extends DefaultHandler {

   /** the utf 8 */
   private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
   /** the key name */
   private static final String KEY_NAME = "name"; //$NON-NLS-1$
   /** the key value */
   private static final String KEY_VALUE = "value"; //$NON-NLS-1$
   /** the key type */
   private static final String KEY_TYPE = "type"; //$NON-NLS-1$
   /** the key description */
   private static final String KEY_DESCRIPTION = "description"; //$NON-NLS-1$
   /** the key action */
   private static final String KEY_ACTION = "action"; //$NON-NLS-1$

   /** the action map */
   private Map<String, STWebtrendsAction> actionMap;
   /** the current action */
   private STWebtrendsAction currentAction;
   /** the collected character sequence */
   private StringBuffer chars = new StringBuffer();
   /** the path */
   private List<STWebtrendsAction> path = new ArrayList<STWebtrendsAction>();

   /**
    * Parse input stream.
    * 
    * @param inputStream
    *           the input stream
    * @return the map
    * @throws SAXException
    *            the SAX exception
    * @throws IOException
    *            Signals that an I/O exception has occurred.
    * @throws ParserConfigurationException
    *            the parser configuration exception
    */
   public Map<String, STWebtrendsAction> parse(final InputStream inputStream) throws SAXException, IOException,
         ParserConfigurationException {
      // A fresh map per call, so the returned map is not shared with later parses; the path is
      // reset, but the chars field carries over between calls.
      actionMap = new HashMap<String, STWebtrendsAction>();
      path.clear();
      SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
      InputSource inputSource = new InputSource(inputStream);
      // Forces UTF-8 regardless of any encoding declared in the stream.
      inputSource.setEncoding(UTF_8);
      parser.parse(inputSource, this);

      return actionMap;
   }

   /**
    * {@inheritDoc}
    */
   public void characters(char[] ch, int start, int length) throws SAXException {
      // Each chunk is trimmed separately, so whitespace between chunks of one text node is lost.
      // The collected text is never read here.
      chars.append(new String(ch, start, length).trim());
   }

   /**
    * {@inheritDoc}
    */
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      if (KEY_ACTION.equals(qName)) {
         String name = attributes.getValue(KEY_NAME);
         String value = attributes.getValue(KEY_VALUE);
         String type = attributes.getValue(KEY_TYPE);
         String descr = attributes.getValue(KEY_DESCRIPTION);

         STWebtrendsAction action = new STWebtrendsAction(name, value, type);
         // Path is built before this action is pushed, so it holds only the ancestors' values. For
         // a top-level action it is empty; nested under "a" and "b" it is "a/b".
         action.setPath(getPath());
         action.setDescription(descr);
         currentAction = action;
         // A duplicate name replaces the earlier entry.
         actionMap.put(name, action);
         path.add(action);
      }
   }

   /**
    * {@inheritDoc}
    */
   public void endElement(String uri, String localName, String qName) throws SAXException {
      // Cleared on every end tag, not only for action elements.
      chars.setLength(0);
      if (KEY_ACTION.equals(qName)) {
         if (!path.isEmpty()) {
            // The innermost open action is removed, so each enclosing action leaves the path
            // when its own end tag is reached.
            path.remove(path.size() - 1);
            currentAction = null;
         }
      }
   }

   /**
    * The gets the path.
    * 
    * @return the path
    */
   private String getPath() {
      StringBuffer sb = new StringBuffer();
      for (STWebtrendsAction action : path) {
         if (sb.length() != 0) {
            sb.append('/');
         }
         sb.append(action.getValue());
      }
      return sb.toString();
   }
}

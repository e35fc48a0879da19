package ch.ergon.feature.webtrends.sandbox;

/**
 * One action of the webtrends action configuration: name, value, type, path and description.
 */
public class STWebtrendsAction {

   /** the name */
   private final String name;
   /** the value */
   private final String value;
   /** the type */
   private final String type;
   /** the path */
   private String path;
   /** the description */
   private String description;

   /**
    * Name, value and type are fixed at construction. Path and description stay null until their
    * setters are called.
    */
   public STWebtrendsAction(final String name, final String value, final String type) {
      this.name = name;
      this.value = value;
      this.type = type;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   public String getType() {
      return type;
   }

   public String getPath() {
      return path;
   }

   /**
    * Path and description are the only fields that can change after construction.
    */
   public void setPath(final String path) {
      this.path = path;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(final String description) {
      this.description = description;
   }
}

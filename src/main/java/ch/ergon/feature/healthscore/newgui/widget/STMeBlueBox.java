/*
 * Shows a dismissible "read me first" box whose text contains a link to a web page. The box is
 * built in the constructor: if the user closed it before, it only hides itself. If not, it formats
 * the message around the link title and marks the title with click, color and underline spans. It
 * then inflates its layout into itself and wires the close button, which hides the box and saves
 * the closed flag.
 */
package ch.ergon.feature.healthscore.newgui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

import java.util.IllegalFormatException;

public class STMeBlueBox extends LinearLayout {
    
    public STMeBlueBox(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public STMeBlueBox(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public STMeBlueBox(final Context context){
        super(context);
        init(context);
    }
    
    /**
     * The constructors all end here. The layout is inflated only when the box will be shown.
     */
    private void init(final Context context){
        if(STApplication.isReadMeFirstClosed()){
            setVisibility(View.GONE);
        }else{
            
            String readMeTextFormat = context.getString(R.string.me_read_me_first_text);
            String linkTitleString = context.getString(R.string.me_read_me_first_url_title);
            // The bare link title is the fallback text if formatting throws.
            String readMeText = linkTitleString;
            
            // apply parameters to text
            try {
                readMeText = String.format(readMeTextFormat, linkTitleString);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("Blue Box", "Readme text is missing (null)!");
                
            } catch (IllegalFormatException e) {
                e.printStackTrace();
                Log.e("Blue Box", "Read me text has illegal format!");
            }
            
            // get position of url title
            int startPos = -1;
            try {
                // For example, a format "Please %s" with title "read this" gives "Please read
                // this" and startPos 7, so the spans cover 7 to 16.
                startPos = readMeText.indexOf(linkTitleString);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("Blue Box", "Read me text or URL title is missing (null)!");
            }
            
            SpannableString ss = new SpannableString ( readMeText );
            
            // create clickable Span and on click open website
            ClickableSpan clickableSpan = new ClickableSpan() {
                // The URL is read when the link is clicked and opened with any app that handles
                // ACTION_VIEW.
                public void onClick(View widget) {
                    
                    String url = context.getString(R.string.me_read_me_first_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    try {
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.e("Blue Box", "WebView: URL is missing (null)!");
                    }
                }
            };
            
            // A title not found in the text gives -1, and then the text is shown without a link.
            if(startPos > -1){
                ss.setSpan(clickableSpan, startPos, linkTitleString.length() + startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.default_button_text)), startPos, linkTitleString.length() + startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new NonbreakingSpanWithUnderline(), startPos, linkTitleString.length() + startPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                Log.e("Blue Box", "Span setting error!");
            }         
            
            // The layout is added into this view, so the findViewById calls below search the
            // inflated children.
            inflate(context, R.layout.me_blue_box, this);
            TextView readMeTextView = (TextView) findViewById(R.id.me_read_first_text);
            readMeTextView.setText(ss);
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
            readMeTextView.setMovementMethod(LinkMovementMethod.getInstance());           
            
            ImageButton blueBoxCloseBtn = (ImageButton) findViewById(R.id.me_blue_box_close_btn);
            blueBoxCloseBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    setVisibility(View.GONE);
                    // The saved flag makes later instances hide themselves in init.
                    STApplication.setReadMeFirstClosed(true);
                }
            });
        }    
    }

    // used to underline ClickableSpan
    public class NonbreakingSpanWithUnderline extends ReplacementSpan {

        /**
         * The span draws its whole range as one piece, so the link title is never split across
         * lines. setFlags replaces all paint flags with the underline flag alone.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            canvas.drawText(text, start, end, x, y, paint);

        }

        /**
         * The width is the measured text width, rounded. The font metrics are left unchanged.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end));
        }

    }
    }

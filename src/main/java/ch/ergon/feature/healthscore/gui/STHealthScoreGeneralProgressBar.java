/*
 * Custom view that shows the overall score in a balloon and a gender silhouette. The silhouette's
 * overlay is made transparent from the top in proportion to the missing share of the score.
 * setScore stores the score and redraws. resetScore only clears the cached value, so the next
 * setScore rebuilds the overlay. The costly bitmap work runs only when the score's display value
 * differs from that cached value.
 */
package ch.ergon.feature.healthscore.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.healthscore.entity.STHealthScore;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.healthscore.entity.STHealthScoreValue;

import com.quentiq.tracker.R;

public class STHealthScoreGeneralProgressBar  extends RelativeLayout {
    /**
     * Last score passed to setScore; update does nothing while this is null.
     */
    private STHealthScore score = null;

    /**
     * Display value the current overlay bitmap was built for. It starts at 0, so a first score of
     * exactly 0 skips building the cut overlay.
     */
    private double computedOverlayScore;

    public STHealthScoreGeneralProgressBar(Context context) {
        super(context);
        init();
    }

    public STHealthScoreGeneralProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public STHealthScoreGeneralProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor inflates the same layout and adds it as a child, so all findViewById
     * lookups below search this subtree.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.health_score_progress_bar_general_layout, null);
        this.addView(v);
    }

    /**
     * set healthscore
     *
     * @param score
     */
    public void setScore(STHealthScore score) {
        this.score = score;
        update();
    }

    public void resetScore(){
        this.computedOverlayScore = 0;
    }

    private void update() {
        if (score != null) {

            STHealthScoreValue overalScore = score.getHealthScore(STHealthScoreType.healthscore);

            updateBalloon();

            ImageView avatar = (ImageView) this.findViewById(R.id.healthscore_front_screen_avatar_image);
            // Any gender other than MALE, including an unset one, gets the female silhouette, both
            // here and for the overlay below.
            ImageView avatarOverlay = (ImageView) this.findViewById(R.id.healthscore_front_screen_avatar_image_overlay);

            //Set silhouette

            if (STAccountInfoSettings.getInstance(this.getContext()).getGender().equals(STAccountInfoGender.MALE)) {
                avatar.setImageResource(R.drawable.health_score_male_silhouette);
            } else {
                avatar.setImageResource(R.drawable.health_score_female_silhouette);
            }

            // Only rebuild the overlay when the score has changed
            if (overalScore.getDisplayValue() != this.computedOverlayScore) {

                // The plain overlay resource is set first, so an overlay is still shown if
                // building the cut bitmap below runs out of memory.
                if (STAccountInfoSettings.getInstance(getContext()).getGender().equals(STAccountInfoGender.MALE)) {
                    avatarOverlay.setImageResource(R.drawable.health_score_male_silhouette_overlay);
                } else {
                    avatarOverlay.setImageResource(R.drawable.health_score_female_silhouette_overlay);
                }

                try {
                    // The cache is updated before decoding. After an OutOfMemoryError, the same
                    // score does not retry until it changes or resetScore runs.
                    this.computedOverlayScore = overalScore.getDisplayValue();

                    // Example: a display value of 60 out of a max of 100 gives 0.4. On a 500 pixel
                    // high bitmap, 200 rows are handed to the cut helper, leaving the lower part
                    // of the overlay visible.
                    Bitmap silhouetteBitmap;

                    if (STAccountInfoSettings.getInstance(getContext()).getGender().equals(STAccountInfoGender.MALE)) {
                        silhouetteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.health_score_male_silhouette_overlay);
                    } else {
                        silhouetteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.health_score_female_silhouette_overlay);
                    }

                    //get percentage of the healthscore
                    double percentageToChop = 1.0 - overalScore.getDisplayValue() / overalScore.getMaxDisplayValue();

                    //get number of pixel to chop
                    Double amountToChop = percentageToChop * silhouetteBitmap.getHeight();

                    // Create overlay bitmap
                    Bitmap overlay = createTransparentBitmapFromBitmap(silhouetteBitmap, amountToChop.intValue());
                    avatarOverlay.setImageBitmap(overlay);

                    // The decoded source is recycled once its pixels have been copied into the new
                    // bitmap, so only the new bitmap stays referenced by the image view.
                    silhouetteBitmap.recycle();

                } catch (OutOfMemoryError error) {
                    STLog.e("Out of memory when creating overlay " + error.getMessage());
                }
            }
        }
    }

    private void updateBalloon() {
        LinearLayout balloonMain = (LinearLayout) this.findViewById(R.id.front_screen_box_score_main);

        updateBalloonColorText(balloonMain, STHealthScoreType.healthscore, R.drawable.health_score_balloon_main_score_background);

    }

    /**
     * Called here only with the overall score type, which shows just the whole number, e.g. 72.9
     * as "72". Other types would show value over max, e.g. "45/100".
     */
    private void updateBalloonColorText(LinearLayout layout, STHealthScoreType healthScoreType, int background) {
        STHealthScoreValue overalScore = score.getHealthScore(healthScoreType);

        TextView text = (TextView) layout.findViewById(R.id.health_score_main_ballon);

        if (healthScoreType == STHealthScoreType.healthscore)
        {
            String value = String.valueOf(overalScore.getDisplayValue().intValue());
            text.setText(value);
        }
        else
        {
            text.setText(overalScore.getDisplayValue().intValue() + "/" + overalScore.getMaxDisplayValue().intValue());
        }
        text.setBackgroundResource(background);
    }

    /**
     * Copies every pixel of the source, makes the top rows transparent and returns a new ARGB_4444
     * bitmap with 4 bits per channel. A null source yields null.
     */
    private static Bitmap createTransparentBitmapFromBitmap(Bitmap bitmap, int chopSize) {
        if (bitmap != null) {

            int picw = bitmap.getWidth();
            int pich = bitmap.getHeight();


            int[] pix = new int[picw * pich];

            bitmap.getPixels(pix, 0, picw, 0, 0, picw, pich);

            // Chop off lines at the top
            for (int y = 0; y < pich; y++) {
                for (int x = 0; x < picw; x++) {
                    int index = y * picw + x;
                    pix[index] = Color.TRANSPARENT;
                }
                // The break comes after the row is cleared, so rows 0 through chopSize become
                // transparent; e.g. chopSize 200 clears 201 rows. A chopSize at or beyond the last
                // row clears the whole image.
                if (y >= chopSize) {
                    break;
                }
            }

            // Construct a new bitmap
            Bitmap result = Bitmap.createBitmap(pix, picw, pich, Bitmap.Config.ARGB_4444);
            return result;
        }
        return null;
    }
}

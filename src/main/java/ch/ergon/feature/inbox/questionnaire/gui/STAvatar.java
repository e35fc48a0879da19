package ch.ergon.feature.inbox.questionnaire.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;

import com.quentiq.tracker.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A mapping between a avatar, the corresponding activity and gender.
 * </p>
 */
public enum STAvatar {

    Q_WALL_1_RIGHT_F(R.drawable.avatar_wall_1_right_f, STNutritionNumericQuestionActivity.class, STAccountInfoGender.FEMALE),
    Q_WALL_1_RIGHT_M(R.drawable.avatar_wall_1_right_m, STNutritionNumericQuestionActivity.class, STAccountInfoGender.MALE),
    Q_CHEER_1_LEFT_M(R.drawable.avatar_cheer_1_left_m, STNutritionSuccessActivity.class, STAccountInfoGender.MALE),
    Q_CHEER_1_LEFT_F(R.drawable.avatar_cheer_1_left_f, STNutritionSuccessActivity.class, STAccountInfoGender.FEMALE),
    Q_BLINK_1_RIGHT_M(R.drawable.avatar_blink_1_right_m, STNutritionNoAnswerActivity.class, STAccountInfoGender.MALE),
    Q_BLINK_1_RIGHT_F(R.drawable.avatar_blink_1_right_f, STNutritionNoAnswerActivity.class, STAccountInfoGender.FEMALE),
    Q_HEAD_8_LEFT_F(R.drawable.avatar_head_8_left_f, STNutritionMultipleChoiceActivity.class, STAccountInfoGender.FEMALE),
    Q_HEAD_8_LEFT_M(R.drawable.avatar_head_8_left_m, STNutritionMultipleChoiceActivity.class, STAccountInfoGender.MALE),
    /**
     * Shares its drawable with Q_WALL_1_RIGHT_F but maps to another activity, so both entries
     * resolve to the same image.
     */
    Q_WALL_8_LEFT_F(R.drawable.avatar_wall_1_right_f, STNutritionSliderQuestionActivity.class, STAccountInfoGender.FEMALE),
    Q_WALL_8_LEFT_M(R.drawable.avatar_wall_1_right_m, STNutritionSliderQuestionActivity.class, STAccountInfoGender.MALE),
    Q_WALL_2_LEFT_F(R.drawable.avatar_wall_2_left_f, STNutritionSingleChoiceActivity.class, STAccountInfoGender.FEMALE),
    Q_WALL_2_LEFT_M(R.drawable.avatar_wall_2_left_m, STNutritionSingleChoiceActivity.class, STAccountInfoGender.MALE);

    /**
     * Built in the static block below from values(), since the mapping can't be filled from the
     * constructor.
     */
    private static final Map<Class<? extends STNutritionAbstractQuestionActivity>, Map<STAccountInfoGender, STAvatar>> CLASS_ENUM = new HashMap<Class<? extends STNutritionAbstractQuestionActivity>, Map<STAccountInfoGender, STAvatar>>();
    private Drawable avatar = null;

    static {
        // Go through enum and create map
        for (STAvatar value : values()) {
            // Activity classes can appear in several constants, one per gender, so each class maps
            // to a map keyed by gender.
            if (!CLASS_ENUM.containsKey(value.clazz)) {
                CLASS_ENUM.put(value.clazz, new HashMap<STAccountInfoGender, STAvatar>());
            }
            // A second constant with the same class and gender would silently replace the first.
            CLASS_ENUM.get(value.clazz).put(value.gender, value);
        }
    }

    private final Class<? extends STNutritionAbstractQuestionActivity> clazz;
    private final int id;
    private final STAccountInfoGender gender;

    private STAvatar(int id, Class<? extends STNutritionAbstractQuestionActivity> clazz, STAccountInfoGender gender) {
        this.gender = gender;
        this.clazz = clazz;
        this.id = id;
    }

    /**
     * <p>
     * Return the enumeration of an activity given its class and the gender in the account info settings.
     * </p>
     * 
     * @param context
     *            the context used to read the account info settings
     * @param clazz
     *            the class of the activity, must be a subclass of {@link STNutritionAbstractQuestionActivity}
     * @return the enumeration matching the given class and the user gender.
     */
    public static STAvatar fromClass(Context context, Class<? extends STNutritionAbstractQuestionActivity> clazz) {
        STAccountInfoGender gender = STAccountInfoSettings.getInstance(context).getGender();
        // Throws NullPointerException for a class not listed above; returns null for a gender
        // without an entry.
        return CLASS_ENUM.get(clazz).get(gender);
    }

    @SuppressWarnings("deprecation")
    public Drawable getDrawable(Context context) {
        // Drawable is cached on the enum constant after first use, so the first caller's context
        // resources are reused for the whole process.
        if (avatar == null) {
            avatar = context.getResources().getDrawable(id);
        }
        return avatar;
    }
}

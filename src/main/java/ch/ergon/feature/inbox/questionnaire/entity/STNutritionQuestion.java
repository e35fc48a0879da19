/*
 * Base of every questionnaire question: it reads the fields shared by all questions from JSON,
 * such as identifier, precondition, translated text, popups, links to the following question,
 * chronology, emotion and type, and subclasses supply the option for an answer value. The links
 * immediateNext and nextQuestionId are what the question list follows to find the next question,
 * and immediateNext is the only field that can change after construction. Popup checks come from
 * the popup holder interface shared with options.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STEntityType;
import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@STEntityType(name = "NutritionQuestion")
public abstract class STNutritionQuestion extends STAnnotatedMessage implements STPopupHolder {

	public static final String IDENTIFIER = "identifier";
	public static final String PRECONDITION = "precondition";
	public static final String TEXT = "questionText";
	public static final String POPUP = "popup";
	public static final String POPUP_IMAGE = "popupImage";
	public static final String IMMEDATE_NEXT = "immediateNext";
	public static final String NEXT_QUESTION_ID = "nextQuestionId";
	public static final String CHRONOLOGY = "chronology";
	public static final String EMOTION = "emotion";
	public static final String TYPE = "_type";
	// immediateNext targets that are ignored when a question is created
	private static final List<String> BLACK_LIST_IMMEDATE_NEXT = new ArrayList<String>() {
		// Anonymous ArrayList subclasses are serializable, so this one gets its own version id.
		private static final long serialVersionUID = 1L;
		{
			add("QFB_G_1");
			add("QFB_G_2");
			add("QFB_G_3");
			add("QFB_G_4");
		}
	};
	@STEntityField
	private final String identifier;
	@STEntityField
	private final STPrecondition precondition;
	@STEntityField
	private final STTranslatedStrings questionText;
	@STEntityField
	private final STTranslatedStrings popup;
	@STEntityField
	private final STPopupImages popupImage;
	@STEntityField
	private String immediateNext;
	@STEntityField
	private String nextQuestionId;
	@STEntityField
	private final STChronology chronology;
	@STEntityField
	private final STEmotion emotion;
	/**
	 * Decides which screen the manager opens and how answers are matched against preconditions.
	 */
	@STEntityField
	private final STNutritionQuestionType type;

	/**
	 * STNutritionQuestionType.fromString throws IllegalArgumentException for an unknown type
	 * string, so construction fails for such a question.
	 */
	public STNutritionQuestion(JSONObject obj) {
		this(STJSONUtils.getSafeString(obj, IDENTIFIER), //
				new STPrecondition(STJSONUtils.getSafeJSONObject(obj, PRECONDITION)), //
				new STTranslatedStrings(STJSONUtils.getSafeArray(obj, TEXT)), //
				new STTranslatedStrings(STJSONUtils.getSafeArray(obj, POPUP)), //
				new STPopupImages(STJSONUtils.getSafeArray(obj, POPUP_IMAGE)), //
				STJSONUtils.getSafeString(obj, IMMEDATE_NEXT), //
				STJSONUtils.getSafeString(obj, NEXT_QUESTION_ID), //
				STChronology.fromString(STJSONUtils.getSafeString(obj, CHRONOLOGY)), //
				STEmotion.fromString(STJSONUtils.getSafeString(obj, EMOTION)), //
				STNutritionQuestionType.fromString(STJSONUtils.getSafeString(obj, TYPE)));
	}

	public STNutritionQuestion(String identifier, STPrecondition precondition, STTranslatedStrings text, //
			STTranslatedStrings popup, STPopupImages popupImage, String immediateNext, String nextQuestionId, //
			STChronology chronology, STEmotion emotion, STNutritionQuestionType type) {
		this.identifier = identifier;
		this.precondition = precondition;
		this.questionText = text;
		this.popup = popup;
		this.popupImage = popupImage;
		// blacklisted immediateNext targets are cleared
		if (BLACK_LIST_IMMEDATE_NEXT.contains(immediateNext)) {
			this.immediateNext = "";
		} else {
			this.immediateNext = immediateNext;
		}
		this.nextQuestionId = nextQuestionId;
		this.chronology = chronology;
		this.emotion = emotion;
		this.type = type;
	}

	/**
	 * Implemented per question kind; the question list calls it on numeric and choice questions to
	 * find the option an answer value picked.
	 */
	public abstract STAbstractOption getOptionForValue(int value);

	public String getIdentifier() {
		return identifier;
	}

	public STPrecondition getPrecondition() {
		return precondition;
	}

	public STTranslatedStrings getText() {
		return questionText;
	}

	public STTranslatedString getText(STLangKey lang) {
		return questionText.getTranslatedText(lang);
	}

	@Override
	public boolean hasPopup() {
		// True only when the popup text is set and holds entries.
		return popup != null && popup.size() > 0 && !popup.isEmpty();
	}

	@Override
	public STTranslatedStrings getPopup() {
		return popup;
	}

	public boolean hasImmediateNext() {
		// Whitespace-only values count as absent, e.g. "  " gives false.
		return immediateNext != null && immediateNext.trim().length() > 0;
	}

	public String getImmediateNext() {
		return immediateNext;
	}

	public boolean hasNextQuestionId() {
		// Same rule as hasImmediateNext: null, empty or blank means no link.
		return nextQuestionId != null && nextQuestionId.trim().length() > 0;
	}

	public String getNextQuestionId() {
		return nextQuestionId;
	}

	public STChronology getChronology() {
		return chronology;
	}

	public STEmotion getEmotion() {
		return emotion;
	}

	public STNutritionQuestionType getType() {
		return type;
	}

	@Override
	public boolean hasPopupImage() {
		// Same presence rule as hasPopup, applied to the images.
		return popupImage != null && popupImage.size() > 0 && !popupImage.isEmpty();
	}

	@Override
	public STPopupImages getPopupImage() {
		return popupImage;
	}

	@Override
	public boolean hasAnyPopup() {
		return hasPopup() || hasPopupImage();
	}

	/**
	 * Whether this is a single choice question.
	 */
	public boolean isSingleChoice() {
		return type == STNutritionQuestionType.SINGLE_CHOICE;
	}

	/**
	 * Whether this is a multiple choice question.
	 */
	public boolean isMultipleChoice() {
		return type == STNutritionQuestionType.MULTIPLE_CHOICE;
	}

	/**
	 * Whether this is a numeric choice question.
	 */
	public boolean isNumeric() {
		return type == STNutritionQuestionType.NUMERIC_CHOICE;
	}

	/**
	 * Whether this is a slider question.
	 */
	public boolean isSlider() {
		return type == STNutritionQuestionType.SLIDER;
	}

	/**
	 * Whether this is a multi slider question.
	 */
	public boolean isMultiSlider() {
		return type == STNutritionQuestionType.MULTISLIDER;
	}

	/**
	 * Stores the value as given, without the blacklist check the constructor applies.
	 */
	public void setImmediateNext(String immediateNext) {
		this.immediateNext = immediateNext;
	}
}

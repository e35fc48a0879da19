/*
 * One answer option of a choice question, read from JSON: its translated text, optional popup text
 * and images, and a precondition, while the rest, including getIndex, comes from the base option
 * class. The option can be tested against the answers given so far through its precondition.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STOption extends STAbstractOption implements STPopupHolder {
	public static final String TEXT = "text";
	public static final String POPUP = "popup";
	public static final String POPUP_IMAGE = "popupImage";
	public static final String PRECONDITION = "precondition";
	private final STTranslatedStrings text;
	private final STTranslatedStrings popup;
	private final STPopupImages popupImage;
	private final STPrecondition precondition;

	private STOption(STTranslatedStrings text, STTranslatedStrings popup, STPopupImages popupImage, STPrecondition precondition,
			JSONObject obj) {
		// The base class gets the whole JSON object, so fields not parsed here stay available to
		// it.
		super(obj);
		this.text = text;
		this.popup = popup;
		this.popupImage = popupImage;
		this.precondition = precondition;
	}

	public STOption(JSONObject obj) {
		this(new STTranslatedStrings(STJSONUtils.getSafeArray(obj, TEXT)), //
				new STTranslatedStrings(STJSONUtils.getSafeArray(obj, POPUP)), //
				new STPopupImages(STJSONUtils.getSafeArray(obj, POPUP_IMAGE)), //
				new STPrecondition(STJSONUtils.getSafeJSONObject(obj, PRECONDITION)), //
				obj);
	}

	public STTranslatedStrings getText() {
		return text;
	}

	@Override
	public boolean hasPopup() {
		return popup != null && popup.size() > 0 && !popup.isEmpty();
	}

	@Override
	public STTranslatedStrings getPopup() {
		return popup;
	}

	@Override
	public boolean hasPopupImage() {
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

	public STPrecondition getPrecondition() {
		return precondition;
	}

	public boolean matchesPreconditions(STAnswers answers) {
		// Delegates to the precondition; the question list applies its own precondition rules to
		// questions instead.
		return precondition.matches(answers);
	}
}

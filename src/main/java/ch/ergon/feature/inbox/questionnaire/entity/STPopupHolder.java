/*
 * Common popup access for questions and options, text or image.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

public interface STPopupHolder {

	boolean hasPopup();

	STTranslatedStrings getPopup();

	boolean hasPopupImage();

	STPopupImages getPopupImage();

	boolean hasAnyPopup();

}

/*
 * Holds the integer values chosen for one answer, in the order they were added.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import java.util.ArrayList;

public class STAnswerValues extends ArrayList<Integer> {
	private static final long serialVersionUID = 1L;

	public STAnswerValues() {
		super();
	}
}

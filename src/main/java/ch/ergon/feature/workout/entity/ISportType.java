/*
 * Sport classification as two strings, a main kind and a sub kind.
 */
package ch.ergon.feature.workout.entity;

public interface ISportType {
	String getMain();
	String getSub();
}

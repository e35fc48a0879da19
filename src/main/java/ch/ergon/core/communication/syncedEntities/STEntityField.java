/*
 * Runtime field marker that STAnnotatedMessage looks for when choosing which fields to serialize;
 * its subclass flag defaults to false.
 */
package ch.ergon.core.communication.syncedEntities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface STEntityField {

	@SuppressWarnings("hiding")
	public static final boolean NO_SUBCLASS = false;

	boolean subclass() default NO_SUBCLASS;

}

/*
 * Runtime class-level annotation carrying an optional name that defaults to the empty constant;
 * STAnnotatedMessage is marked with it.
 */
package ch.ergon.core.communication.syncedEntities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface STEntityType {

	@SuppressWarnings("hiding")
	String NO_NAME = "";

	String name() default NO_NAME;

}

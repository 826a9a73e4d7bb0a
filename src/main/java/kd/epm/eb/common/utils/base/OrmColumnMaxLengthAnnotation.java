package kd.epm.eb.common.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The longest value that a field's column holds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OrmColumnMaxLengthAnnotation {

    /**
     * Kept at run time so reflection can read a field's length limit.
     */
    int value();
}

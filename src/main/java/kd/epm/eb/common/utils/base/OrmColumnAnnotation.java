package kd.epm.eb.common.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column that a field maps to. Kept at run time: DbUtils reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OrmColumnAnnotation {

    /**
     * Without run-time retention, reflection could not read this column name.
     */
    String value();
}

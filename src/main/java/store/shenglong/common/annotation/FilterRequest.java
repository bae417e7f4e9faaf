package store.shenglong.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler that needs a login of the named kind ("ADMIN": an admin-token). Where a path is
 * named, the login's role must also hold the permission with that path; the permission and path
 * are saved as a Permission at start-up.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterRequest
{
    String name();

    String permission() default "";

    String path() default "";
}

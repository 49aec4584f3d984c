/*
 * Replacement for skin-support's skin.support.annotation.Skinable (the library's resource-patched form
 * the code calls is not served): marks an activity or fragment whose views follow the loaded skin.
 */
package skin.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Skinable {
}

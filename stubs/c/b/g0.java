// Stand-in for an annotation of the ad SDK (obfuscated name), marking a value that must not be null.
package c.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface g0 {
}

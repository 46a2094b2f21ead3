// Stand-in for an annotation of the ad SDK (obfuscated name), marking a value that may be null.
package c.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface h0 {
}

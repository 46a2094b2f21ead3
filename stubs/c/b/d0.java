// Stand-in for an annotation of the ad SDK (obfuscated name), marking a method that runs on the main thread.
package c.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface d0 {
}

// Stand-in for the image picker library's capture strategy (e.o.a.g.a.a_2): where a camera shot
// would be stored (public or not, FileProvider authority, sub-directory). Taken, not used: the
// stand-in picker only picks existing images.
package e.o.a.g.a;

public class a_2 {
    public a_2(boolean isPublic, String authority, String directory) {
    }
}

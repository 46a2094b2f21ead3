// Stand-in for the image picker library's image engine (e.o.a.e.b.a_2). The stand-in picker has no
// grid of its own to load thumbnails into, so the engine has nothing to do.
package e.o.a.e.b;

public class a_2 {
}

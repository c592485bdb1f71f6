package util;

/**
 * Joins the parts of a file path.
 */
public final class PathBuilder {

    private PathBuilder() {
    }

    /**
     * The parts as given, with no separator added: "/usr/wk/" and "AREAS/" give "/usr/wk/AREAS/".
     */
    public static String join(String head, String tail) {
        return head + tail;
    }
}

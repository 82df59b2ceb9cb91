/*
 * Defines five fixed Option constants, each holding a code and enabled and hidden flags. OPTIONS
 * lists them in code order, so OPTIONS[i].code equals i for each constant.
 */
package app.model;

public class Option {

    public static final Option OPTION_A = new Option(0, true, false);

    /**
     * OPTION_B is the only constant that is both enabled and hidden.
     */
    @Deprecated
    public static final Option OPTION_B = new Option(1, true, true);

    /**
     * OPTION_C is the only constant that is not enabled.
     */
    public static final Option OPTION_C = new Option(2, false, false);

    public static final Option OPTION_D = new Option(3, true, false);

    public static final Option OPTION_E = new Option(4, true, false);

    public static final Option[] OPTIONS = new Option[]{
            OPTION_A,
            OPTION_B,
            OPTION_C,
            OPTION_D,
            OPTION_E
    };

    public final int code;

    public final boolean enabled;

    public final boolean hidden;

    public Option(int code, boolean enabled, boolean hidden) {
        this.code = code;
        this.enabled = enabled;
        this.hidden = hidden;
    }

}

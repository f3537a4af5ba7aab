package melmelin.mensagens.cristas;

import java.io.File;
import java.io.Serializable;

/**
 * Case-sensitivity setting. The private constructor limits construction inside this class to the
 * three constants.
 */
public final class IOCase implements Serializable {

    /**
     * The constant for case sensitive regardless of operating system.
     */
    public static final IOCase SENSITIVE = new IOCase("Sensitive", true);

    /**
     * The constant for case insensitive regardless of operating system.
     */
    public static final IOCase INSENSITIVE = new IOCase("Insensitive", false);

    /**
     * The constant for case sensitivity determined by the current operating system.
     */
    public static final IOCase SYSTEM = new IOCase("System", File.separatorChar != '\\');

    private final String name;

    /**
     * Because this field is transient, a deserialized instance gets false here. Only name survives
     * serialization.
     */
    private final transient boolean caseSensitive;

    /**
     * Constructs a new instance.
     *
     * @param name  the name
     * @param caseSensitive if the name is case-sensitive
     */
    private IOCase(final String name, final boolean caseSensitive) {
        this.name = name;
        this.caseSensitive = caseSensitive;
    }

    /**
     * Returns the constant's name, for example "Sensitive".
     */
    @Override
    public String toString() {
        return name;
    }

}

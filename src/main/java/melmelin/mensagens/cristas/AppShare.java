package melmelin.mensagens.cristas;

/**
 * A share target of the chooser: the app's package (null for the system chooser), the intent
 * action, the name and icon shown, and the network key used in the stats and analytics.
 */
public class AppShare {
    private final String packageName;
    private final String action;
    private final String name;
    private final int iconResId;
    private final String network;

    public AppShare(String packageName, String action, String name, int iconResId, String network) {
        this.packageName = packageName;
        this.action = action;
        this.name = name;
        this.iconResId = iconResId;
        this.network = network;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getNetwork() {
        return network;
    }
}

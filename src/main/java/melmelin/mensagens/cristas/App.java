/*
 * A plain holder for one entry of the apps list, filled through its setters. getImageUrl builds
 * the icon address from Confs.imagesUrl at call time, so it follows whatever server address is
 * current when it is read.
 */
package melmelin.mensagens.cristas;

/**
 * An app of the "more apps" list. imageName is the icon's file name on the server.
 */
public class App {
    private long id;
    private String title;
    private String description;
    private String imageName;
    private String packageName;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Concatenates with no separator, so any slash must already end imagesUrl; a null imageName
     * becomes the text "null" at the end.
     */
    public String getImageUrl() {
        return Confs.imagesUrl + imageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

package melmelin.mensagens.cristas;

/**
 * An app of the "more apps" list. description holds the package name and imageFolder the icon's
 * file name on the server.
 */
public class App {
    private long fileSize;
    private String title;
    private String link;
    private String imageFolder;
    private String description;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageFolder(String imageFolder) {
        this.imageFolder = imageFolder;
    }

    public String getImageFolderUrl() {
        return Confs.imagesUrl + imageFolder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

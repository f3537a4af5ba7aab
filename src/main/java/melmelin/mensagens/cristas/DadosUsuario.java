package melmelin.mensagens.cristas;

/**
 * Counts kept in the shared preferences: app accesses (mirrored in Confs.accessCount) and how many
 * times each promotion was shown.
 */
public class DadosUsuario {

    public static void incrementAccessCount() {
        Confs.accessCount = Utilidades.getSharedInt("Dados", "qtdAcessos") + 1;
        Utilidades.setSharedInt("Dados", "qtdAcessos", Confs.accessCount);
    }

    public static int getPromotionDisplayCount(int id) {
        return Utilidades.getSharedInt("Promocoes", "qtdExib_" + id);
    }

    public static void incrementPromotionDisplayCount(int id) {
        Utilidades.setSharedInt("Promocoes", "qtdExib_" + id, getPromotionDisplayCount(id) + 1);
    }
}

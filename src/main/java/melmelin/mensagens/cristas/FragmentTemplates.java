/*
 * Media fragment fixed to grid mode and the "templates" tab. It replaces the parent's "novo"
 * default after super() returns.
 */
package melmelin.mensagens.cristas;

public class FragmentTemplates extends FragmentMidias {

    public FragmentTemplates() {
        super();
        isGrid=true;
        params.put("aba","templates");
    }

}

package app.listeners;

import app.carwash.ServiceItem;

import java.util.ArrayList;

/** The car colour choices: each colour's name with its drawable, in the order the spinner shows. */
public final class CorCatalogo {

    private CorCatalogo() {
    }

    public static void addCor(String nome, int drawableId, ArrayList<ServiceItem> cores) {
        // The list keeps call order, so a colour added later appears last in the spinner.
        cores.add(new ServiceItem(nome, drawableId));
    }
}

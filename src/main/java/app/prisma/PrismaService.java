package app.prisma;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/** The business's numbered tags ("prismas"): frees a tag when its car leaves. */
public final class PrismaService {

    /** The merged-class selector the callers pass; this holder has one kind. */
    public final int kind;

    public PrismaService(int kind) {
        this.kind = kind;
    }

    public void releasePrisma(String numero) {
        // This sets only disponivel to true, and the tag's other fields are left as they are.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(numero).child("disponivel").setValue(true);
    }
}

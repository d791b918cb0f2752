/*
 * Yes-button handler for rescheduling a planned service held by a RevisaoProgramadaAdapter. It
 * keeps the current revision date as the scheduling date and moves the revision date forward by
 * the item's period in days. The new date is stored in three forms, then a toast confirms the
 * change.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import app.settings.DateUtils;
import app.parking.model.ScheduledService;
import app.database.RevisionDbRefs;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public final class RevisionDateUpdateListener implements DialogInterface.OnClickListener {
    public final RevisaoProgramadaAdapter holder;

    public RevisionDateUpdateListener(RevisaoProgramadaAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog1, int which1) {
        RevisionDbRefs utilitario = this.holder.revisionDbRefs;
        ScheduledService itemSelecionado = this.holder.revisaoSelecionada;
        Objects.requireNonNull(utilitario);
        // The node key joins id and plate, so id 17 and plate ABC1234 give "17-ABC1234".
        String lavagemId = itemSelecionado.getId() + "-" + itemSelecionado.getPlaca();
        Date dataRevisao = itemSelecionado.getDataRevisao();
        ((DatabaseReference) utilitario.revisoesRef)
                .child(lavagemId)
                .child("dataDoAgendamento")
                .setValue(DateUtils.formatDate("dd/MM/yyyy", dataRevisao));
        int periodo = DateUtils.daysFromPeriodText(itemSelecionado.getPeriodoAgendamento());
        Calendar cal = Calendar.getInstance();
        cal.setTime(dataRevisao);
        // Field 5 is Calendar.DATE, so the period is added in days, and Calendar carries the
        // result over month and year ends.
        cal.add(5, periodo);
        // The new date is written as a Date, as dd/MM/yyyy for display and as yyyyMMddHHmmss,
        // whose text sorts in time order.
        Date dataNova = cal.getTime();
        ((DatabaseReference) utilitario.revisoesRef)
                .child(lavagemId)
                .child("dataRevisao")
                .setValue(dataNova);
        ((DatabaseReference) utilitario.revisoesRef)
                .child(lavagemId)
                .child("dataAgendada")
                .setValue(DateUtils.formatDate("dd/MM/yyyy", dataNova));
        ((DatabaseReference) utilitario.revisoesRef)
                .child(lavagemId)
                .child("dataOrdenacao")
                .setValue(DateUtils.formatDate("yyyyMMddHHmmss", dataNova));
        // The toast appears as soon as the writes are issued, and each field goes out through its
        // own setValue call.
        Toast.makeText(this.holder.activity,"Data da revisão programada atualizada",Toast.LENGTH_SHORT).show();
    }
}

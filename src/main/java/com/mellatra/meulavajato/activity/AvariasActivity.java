/*
 * Lets the user mark damage on a grid of checkboxes and hands the marked set back to the calling
 * activity as one comma-separated string. The caller passes the current list in the
 * "avariasSelecionadas" extra. onCreate shows it, splits it on commas and ticks the matching boxes
 * through checkDamage. From then on, each box click calls addDamage or removeDamage, which edit
 * the selectedDamages string and copy it into damageText. Confirm returns selectedDamages under
 * the same extra with RESULT_OK, cancel returns RESULT_CANCELED without it, and clear empties the
 * string and unticks every box. The labels in checkDamage and in the click listeners must match
 * character for character, because selectedDamages stores labels, not references to boxes.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.carwash.AppState;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen with three CheckBox fields for each of 29 car parts, one per suffix (A), (R) and (Q). The
 * static helpers take the activity as a parameter and work on its selectedDamages and damageText
 * fields. Box state and the string are kept in step only by the click listeners and the clear
 * handler. setChecked calls from checkDamage or clear do not fire the click listeners, so those
 * paths never change the string through a listener.
 */
public class AvariasActivity extends AppCompatActivity {

    /**
     * Gets its title and is installed as the support action bar in onCreate.
     */
    public Toolbar toolbar;
    /**
     * Shows selectedDamages as typed text. onCreate fills it from the intent extra, and addDamage,
     * removeDamage and the clear handler each rewrite it right after they change the string.
     */
    public TextView damageText;
    /**
     * The three action buttons get their listeners near the end of onCreate. clearButton is made
     * invisible first when AppState.userName equals "funcionario".
     */
    public Button confirmButton;
    public Button cancelButton;
    public Button clearButton;

    /**
     * Labels joined by ", ", for example "Teto (A), Capô (R)", in the order they were added or
     * received. It stays null after onCreate if the caller sent no extra. addDamage, the confirm
     * handler and clear each turn null into an empty string.
     */
    public String selectedDamages;
    /**
     * Labels "Farol dianteiro esq (A)", "(R)" and "(Q)". Bound to ids frentefea, frentefer and
     * frentefeq.
     */
    public CheckBox frontHeadlightLeftA;
    public CheckBox frontHeadlightLeftR;
    public CheckBox frontHeadlightLeftQ;

    /**
     * Labels "Farol dianteiro dir" with (A), (R) and (Q). Bound to ids frentefda, frentefdr and
     * frentefdq.
     */
    public CheckBox frontHeadlightRightA;
    public CheckBox frontHeadlightRightR;
    public CheckBox frontHeadlightRightQ;

    /**
     * Labels "Parachoque dianteiro lado esq" with the three suffixes. Bound to ids frentepcea,
     * frentepcer and frentepceq.
     */
    public CheckBox leftBumperFrontA;
    public CheckBox leftBumperFrontR;
    public CheckBox leftBumperFrontQ;

    /**
     * Labels "Parachoque dianteiro lado dir" with the three suffixes. Bound to ids frentepcda,
     * frentepcdr and frentepcdq.
     */
    public CheckBox rightBumperFrontA;
    public CheckBox rightBumperFrontR;
    public CheckBox rightBumperFrontQ;

    /**
     * Labels "Parabrisa dianteiro lado esq" with the three suffixes. Bound to ids frentepbea,
     * frentepber and frentepbeq.
     */
    public CheckBox leftWindshieldFrontA;
    public CheckBox leftWindshieldFrontR;
    public CheckBox leftWindshieldFrontQ;

    /**
     * Labels "Parabrisa dianteiro lado dir" with the three suffixes. Bound to ids frentepbda,
     * frentepbdr and frentepbdq.
     */
    public CheckBox rightWindshieldFrontA;
    public CheckBox rightWindshieldFrontR;
    public CheckBox rightWindshieldFrontQ;

    /**
     * Labels "Capô (A)", "Capô (R)" and "Capô (Q)", spelled with the circumflex. Bound to ids
     * frentecapoa, frentecapor and frentecapoq.
     */
    public CheckBox hoodA;
    public CheckBox hoodR;
    public CheckBox hoodQ;

    /**
     * Labels "Teto" with the three suffixes. Bound to ids frentetetoa, frentetetor and
     * frentetetoq.
     */
    public CheckBox roofA;
    public CheckBox roofR;
    public CheckBox roofQ;

    /**
     * Labels "Farol traseiro esq" with the three suffixes. Bound to ids fundofea, fundofer and
     * fundofeq.
     */
    public CheckBox rearHeadlightLeftA;
    public CheckBox rearHeadlightLeftR;
    public CheckBox rearHeadlightLeftQ;

    /**
     * Labels "Farol traseiro dir" with the three suffixes. Bound to ids fundofda, fundofdr and
     * fundofdq.
     */
    public CheckBox rearHeadlightRightA;
    public CheckBox rearHeadlightRightR;
    public CheckBox rearHeadlightRightQ;

    /**
     * Labels "Parachoque traseiro lado esq" with the three suffixes. Bound to ids fundopcea,
     * fundopcer and fundopceq.
     */
    public CheckBox rearBumperLeftA;
    public CheckBox rearBumperLeftR;
    public CheckBox rearBumperLeftQ;

    /**
     * Labels "Parachoque traseiro lado dir" with the three suffixes. Bound to ids fundopcda,
     * fundopcdr and fundopcdq.
     */
    public CheckBox rearBumperRightA;
    public CheckBox rearBumperRightR;
    public CheckBox rearBumperRightQ;

    /**
     * Labels "Parabrisa traseiro lado esq" with the three suffixes. Bound to ids fundopbea,
     * fundopber and fundopbeq.
     */
    public CheckBox rearWindshieldLeftA;
    public CheckBox rearWindshieldLeftR;
    public CheckBox rearWindshieldLeftQ;

    /**
     * Labels "Parabrisa traseiro lado dir" with the three suffixes. Bound to ids fundopbda,
     * fundopbdr and fundopbdq.
     */
    public CheckBox rearWindshieldRightA;
    public CheckBox rearWindshieldRightR;
    public CheckBox rearWindshieldRightQ;

    /**
     * Labels "Porta malas" with the three suffixes. Bound to ids fundopma, fundopmr and fundopmq.
     */
    public CheckBox trunkA;
    public CheckBox trunkR;
    public CheckBox trunkQ;

    /**
     * Labels "Frente lado esq" with the three suffixes. Bound to ids ladesqfa, ladesqfr and
     * ladesqfq.
     */
    public CheckBox leftFrontA;
    public CheckBox leftFrontR;
    public CheckBox leftFrontQ;

    /**
     * Labels "Retrovisor lado esq" with the three suffixes; unlike the right-side mirror, these
     * include "lado". Bound to ids ladesqretroa, ladesqretror and ladesqretroq.
     */
    public CheckBox leftMirrorA;
    public CheckBox leftMirrorR;
    public CheckBox leftMirrorQ;

    /**
     * Labels "Porta dianteira esq" with the three suffixes. Bound to ids ladesqpda, ladesqpdr and
     * ladesqpdq.
     */
    public CheckBox leftFrontDoorA;
    public CheckBox leftFrontDoorR;
    public CheckBox leftFrontDoorQ;

    /**
     * Labels "Roda dianteira esq" with the three suffixes. Bound to ids ladesqrda, ladesqrdr and
     * ladesqrdq.
     */
    public CheckBox leftFrontWheelA;
    public CheckBox leftFrontWheelR;
    public CheckBox leftFrontWheelQ;

    /**
     * Labels "Porta traseira esq" with the three suffixes. Bound to ids ladesqpta, ladesqptr and
     * ladesqptq.
     */
    public CheckBox leftRearDoorA;
    public CheckBox leftRearDoorR;
    public CheckBox leftRearDoorQ;

    /**
     * Labels "Roda traseira esq" with the three suffixes. Bound to ids ladesqrta, ladesqrtr and
     * ladesqrtq.
     */
    public CheckBox leftRearWheelA;
    public CheckBox leftRearWheelR;
    public CheckBox leftRearWheelQ;

    /**
     * Labels "Fundo lado esq" with the three suffixes. Bound to ids ladesqfundoa, ladesqfundor and
     * ladesqfundoq, not to the fundo* ids used by the rear boxes.
     */
    public CheckBox leftBottomPanelA;
    public CheckBox leftBottomPanelR;
    public CheckBox leftBottomPanelQ;

    /**
     * Labels "Frente lado dir" with the three suffixes. Bound to ids laddirfa, laddirfr and
     * laddirfq.
     */
    public CheckBox rightFrontA;
    public CheckBox rightFrontR;
    public CheckBox rightFrontQ;

    /**
     * Labels "Retrovisor dir" with the three suffixes, without "lado". Bound to ids laddirretroa,
     * laddirretror and laddirretroq.
     */
    public CheckBox rightMirrorA;
    public CheckBox rightMirrorR;
    public CheckBox rightMirrorQ;

    /**
     * Labels "Porta dianteira dir" with the three suffixes. Bound to ids laddirpda, laddirpdr and
     * laddirpdq.
     */
    public CheckBox rightFrontDoorA;
    public CheckBox rightFrontDoorR;
    public CheckBox rightFrontDoorQ;

    /**
     * Labels "Roda dianteira dir" with the three suffixes. Bound to ids laddirrda, laddirrdr and
     * laddirrdq.
     */
    public CheckBox rightFrontWheelA;
    public CheckBox rightFrontWheelR;
    public CheckBox rightFrontWheelQ;

    /**
     * Labels "Porta traseira dir" with the three suffixes. Bound to ids laddirpta, laddirptr and
     * laddirptq.
     */
    public CheckBox rightRearDoorA;
    public CheckBox rightRearDoorR;
    public CheckBox rightRearDoorQ;

    /**
     * Labels "Roda traseira dir" with the three suffixes. Bound to ids laddirrta, laddirrtr and
     * laddirrtq.
     */
    public CheckBox rightRearWheelA;
    public CheckBox rightRearWheelR;
    public CheckBox rightRearWheelQ;

    /**
     * Labels "Fundo lado dir" with the three suffixes. Bound to ids laddirfundoa, laddirfundor and
     * laddirfundoq.
     */
    public CheckBox rightBottomPanelA;
    public CheckBox rightBottomPanelR;
    public CheckBox rightBottomPanelQ;

    /**
     * Appends a label to the activity's list unless it is already there, then refreshes
     * damageText. Example: with selectedDamages "Teto (A)", adding "Capô (R)" gives "Teto (A),
     * Capô (R)". Adding "Teto (A)" again changes nothing and leaves the view as it was.
     */
    public static void addDamage(final AvariasActivity avariasActivity, final String text) {
        // A null list, as left by a caller that sent no extra, is treated as empty so that concat
        // has a receiver.
        if (avariasActivity.selectedDamages == null)
            avariasActivity.selectedDamages = "";
        // contains is a substring test, so a label found anywhere in the string blocks a second
        // copy. This keeps each label listed at most once.
        if (!avariasActivity.selectedDamages.contains(text)) {
            // The separator is added only between entries, so the first label on an empty list has
            // no leading ", ".
            if (!avariasActivity.selectedDamages.isEmpty()) {
                avariasActivity.selectedDamages =
                        avariasActivity.selectedDamages.concat(", ");
            }
            avariasActivity.selectedDamages =
                    avariasActivity.selectedDamages.concat(text);
            // The view is rewritten only when the string actually grew.
            avariasActivity.damageText.setText(avariasActivity.selectedDamages);
        }
    }

    /**
     * Deletes a label from the list, repairs the separators around the gap and refreshes
     * damageText. Unlike addDamage, it reads selectedDamages without a null check. A box can only
     * be unticked after it was ticked, either through addDamage or by the list loaded in onCreate,
     * and both of those leave the string non-null.
     */
    public static void removeDamage(final AvariasActivity avariasActivity, final String text) {
        // A label that is not in the list is ignored, and the view is left unchanged.
        if (avariasActivity.selectedDamages.contains(text)) {
            // replace drops every copy of the label but leaves its separators behind. Example:
            // removing "Capô (R)" from "Teto (A), Capô (R), Teto (Q)" gives "Teto (A), , Teto
            // (Q)", and the following check collapses that to "Teto (A), Teto (Q)".
            avariasActivity.selectedDamages = avariasActivity.selectedDamages.replace(text, "");
            // Tidy up the separators left behind by the removed entry
            if (avariasActivity.selectedDamages.contains(", ,"))
                avariasActivity.selectedDamages = avariasActivity.selectedDamages.replace(", , ", ", ");
            // Removing the first entry leaves a leading separator. Example: removing "Teto (A)"
            // from "Teto (A), Capô (R)" gives ", Capô (R)", which is cut to "Capô (R)".
            if (avariasActivity.selectedDamages.startsWith(", "))
                avariasActivity.selectedDamages = avariasActivity.selectedDamages.substring(2);
            // Removing the last entry leaves a trailing separator. Example: removing "Capô (R)"
            // from "Teto (A), Capô (R)" gives "Teto (A), ", which is trimmed to "Teto (A)".
            // Removing the only entry leaves an empty string, which none of the three checks
            // alter.
            if (avariasActivity.selectedDamages.endsWith(", "))
                avariasActivity.selectedDamages = avariasActivity.selectedDamages.substring(0, avariasActivity.selectedDamages.length() - 2);
            avariasActivity.damageText.setText(avariasActivity.selectedDamages);
        }
    }

    /**
     * Ticks the one box whose label equals damageName exactly. A label with no matching case,
     * including an empty string or one with extra spaces, is skipped silently because there is no
     * default branch. setChecked does not invoke the OnClickListener set in onCreate, so ticking
     * here leaves selectedDamages alone; it already holds these labels. Every case string must
     * match what the corresponding listener passes to addDamage, or a saved entry stays in the
     * text while its box shows unticked.
     */
    public final void checkDamage(final String damageName) {
        // A String switch compares with equals, so case and accents must match. For example, "Capo
        // (A)" without the circumflex would tick nothing.
        switch (damageName) {
            case "Parabrisa dianteiro lado dir (A)":
                rightWindshieldFrontA.setChecked(true);
                break;
            case "Parabrisa dianteiro lado dir (Q)":
                rightWindshieldFrontQ.setChecked(true);
                break;
            case "Parabrisa dianteiro lado dir (R)":
                rightWindshieldFrontR.setChecked(true);
                break;
            case "Farol dianteiro esq (A)":
                frontHeadlightLeftA.setChecked(true);
                break;
            case "Farol dianteiro esq (Q)":
                frontHeadlightLeftQ.setChecked(true);
                break;
            case "Farol dianteiro esq (R)":
                frontHeadlightLeftR.setChecked(true);
                break;
            case "Farol dianteiro dir (A)":
                frontHeadlightRightA.setChecked(true);
                break;
            case "Farol dianteiro dir (Q)":
                frontHeadlightRightQ.setChecked(true);
                break;
            case "Farol dianteiro dir (R)":
                frontHeadlightRightR.setChecked(true);
                break;
            case "Parachoque dianteiro lado esq (A)":
                leftBumperFrontA.setChecked(true);
                break;
            case "Parachoque dianteiro lado esq (Q)":
                leftBumperFrontQ.setChecked(true);
                break;
            case "Parachoque dianteiro lado esq (R)":
                leftBumperFrontR.setChecked(true);
                break;
            case "Parachoque dianteiro lado dir (A)":
                rightBumperFrontA.setChecked(true);
                break;
            case "Parachoque dianteiro lado dir (Q)":
                rightBumperFrontQ.setChecked(true);
                break;
            case "Parachoque dianteiro lado dir (R)":
                rightBumperFrontR.setChecked(true);
                break;
            case "Parabrisa dianteiro lado esq (A)":
                leftWindshieldFrontA.setChecked(true);
                break;
            case "Parabrisa dianteiro lado esq (Q)":
                leftWindshieldFrontQ.setChecked(true);
                break;
            case "Parabrisa dianteiro lado esq (R)":
                leftWindshieldFrontR.setChecked(true);
                break;
            case "Capô (A)":
                hoodA.setChecked(true);
                break;
            case "Capô (Q)":
                hoodQ.setChecked(true);
                break;
            case "Capô (R)":
                hoodR.setChecked(true);
                break;
            case "Teto (A)":
                roofA.setChecked(true);
                break;
            case "Teto (Q)":
                roofQ.setChecked(true);
                break;
            case "Teto (R)":
                roofR.setChecked(true);
                break;
            case "Farol traseiro esq (A)":
                rearHeadlightLeftA.setChecked(true);
                break;
            case "Farol traseiro esq (Q)":
                rearHeadlightLeftQ.setChecked(true);
                break;
            case "Farol traseiro esq (R)":
                rearHeadlightLeftR.setChecked(true);
                break;
            case "Farol traseiro dir (A)":
                rearHeadlightRightA.setChecked(true);
                break;
            case "Farol traseiro dir (Q)":
                rearHeadlightRightQ.setChecked(true);
                break;
            case "Farol traseiro dir (R)":
                rearHeadlightRightR.setChecked(true);
                break;
            case "Parachoque traseiro lado dir (A)":
                rearBumperRightA.setChecked(true);
                break;
            case "Parachoque traseiro lado dir (Q)":
                rearBumperRightQ.setChecked(true);
                break;
            case "Parachoque traseiro lado dir (R)":
                rearBumperRightR.setChecked(true);
                break;
            case "Parachoque traseiro lado esq (A)":
                rearBumperLeftA.setChecked(true);
                break;
            case "Parachoque traseiro lado esq (Q)":
                rearBumperLeftQ.setChecked(true);
                break;
            case "Parachoque traseiro lado esq (R)":
                rearBumperLeftR.setChecked(true);
                break;
            case "Parabrisa traseiro lado esq (A)":
                rearWindshieldLeftA.setChecked(true);
                break;
            case "Parabrisa traseiro lado esq (Q)":
                rearWindshieldLeftQ.setChecked(true);
                break;
            case "Parabrisa traseiro lado esq (R)":
                rearWindshieldLeftR.setChecked(true);
                break;
            case "Parabrisa traseiro lado dir (A)":
                rearWindshieldRightA.setChecked(true);
                break;
            case "Parabrisa traseiro lado dir (Q)":
                rearWindshieldRightQ.setChecked(true);
                break;
            case "Parabrisa traseiro lado dir (R)":
                rearWindshieldRightR.setChecked(true);
                break;
            case "Porta malas (A)":
                trunkA.setChecked(true);
                break;
            case "Porta malas (Q)":
                trunkQ.setChecked(true);
                break;
            case "Porta malas (R)":
                trunkR.setChecked(true);
                break;
            case "Frente lado esq (A)":
                leftFrontA.setChecked(true);
                break;
            case "Frente lado esq (Q)":
                leftFrontQ.setChecked(true);
                break;
            case "Frente lado esq (R)":
                leftFrontR.setChecked(true);
                break;
            case "Retrovisor lado esq (A)":
                leftMirrorA.setChecked(true);
                break;
            case "Retrovisor lado esq (Q)":
                leftMirrorQ.setChecked(true);
                break;
            case "Retrovisor lado esq (R)":
                leftMirrorR.setChecked(true);
                break;
            case "Porta dianteira esq (A)":
                leftFrontDoorA.setChecked(true);
                break;
            case "Porta dianteira esq (Q)":
                leftFrontDoorQ.setChecked(true);
                break;
            case "Porta dianteira esq (R)":
                leftFrontDoorR.setChecked(true);
                break;
            case "Roda dianteira esq (A)":
                leftFrontWheelA.setChecked(true);
                break;
            case "Roda dianteira esq (Q)":
                leftFrontWheelQ.setChecked(true);
                break;
            case "Roda dianteira esq (R)":
                leftFrontWheelR.setChecked(true);
                break;
            case "Porta traseira esq (A)":
                leftRearDoorA.setChecked(true);
                break;
            case "Porta traseira esq (Q)":
                leftRearDoorQ.setChecked(true);
                break;
            case "Porta traseira esq (R)":
                leftRearDoorR.setChecked(true);
                break;
            case "Roda traseira esq (A)":
                leftRearWheelA.setChecked(true);
                break;
            case "Roda traseira esq (Q)":
                leftRearWheelQ.setChecked(true);
                break;
            case "Roda traseira esq (R)":
                leftRearWheelR.setChecked(true);
                break;
            case "Fundo lado esq (A)":
                leftBottomPanelA.setChecked(true);
                break;
            case "Fundo lado esq (Q)":
                leftBottomPanelQ.setChecked(true);
                break;
            case "Fundo lado esq (R)":
                leftBottomPanelR.setChecked(true);
                break;
            case "Frente lado dir (A)":
                rightFrontA.setChecked(true);
                break;
            case "Frente lado dir (Q)":
                rightFrontQ.setChecked(true);
                break;
            case "Frente lado dir (R)":
                rightFrontR.setChecked(true);
                break;
            // The right mirror cases omit "lado", unlike "Retrovisor lado esq". The right-mirror
            // listeners pass the same shorter form, so the two stay in step.
            case "Retrovisor dir (A)":
                rightMirrorA.setChecked(true);
                break;
            case "Retrovisor dir (Q)":
                rightMirrorQ.setChecked(true);
                break;
            case "Retrovisor dir (R)":
                rightMirrorR.setChecked(true);
                break;
            case "Porta dianteira dir (A)":
                rightFrontDoorA.setChecked(true);
                break;
            case "Porta dianteira dir (Q)":
                rightFrontDoorQ.setChecked(true);
                break;
            case "Porta dianteira dir (R)":
                rightFrontDoorR.setChecked(true);
                break;
            case "Roda dianteira dir (A)":
                rightFrontWheelA.setChecked(true);
                break;
            case "Roda dianteira dir (Q)":
                rightFrontWheelQ.setChecked(true);
                break;
            case "Roda dianteira dir (R)":
                rightFrontWheelR.setChecked(true);
                break;
            case "Porta traseira dir (A)":
                rightRearDoorA.setChecked(true);
                break;
            case "Porta traseira dir (Q)":
                rightRearDoorQ.setChecked(true);
                break;
            case "Porta traseira dir (R)":
                rightRearDoorR.setChecked(true);
                break;
            case "Roda traseira dir (A)":
                rightRearWheelA.setChecked(true);
                break;
            case "Roda traseira dir (Q)":
                rightRearWheelQ.setChecked(true);
                break;
            case "Roda traseira dir (R)":
                rightRearWheelR.setChecked(true);
                break;
            case "Fundo lado dir (A)":
                rightBottomPanelA.setChecked(true);
                break;
            case "Fundo lado dir (Q)":
                rightBottomPanelQ.setChecked(true);
                break;
            case "Fundo lado dir (R)":
                rightBottomPanelR.setChecked(true);
                break;
        }
    }

    /**
     * Builds the screen, restores ticks from the incoming list and wires every listener. The order
     * matters. The views must be bound before the parsing loop calls checkDamage, which
     * dereferences the box fields. selectedDamages must be read from the intent before any click
     * can reach addDamage or removeDamage.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that the ids below are looked up in. findViewById returns null for
        // an id the layout lacks, and the later setChecked or setOnClickListener call on that
        // field would then throw.
        setContentView(R.layout.activity_avarias);
        toolbar = findViewById(R.id.toolbar_avarias);
        damageText = findViewById(R.id.tv_avarias_selecionadas);
        confirmButton = findViewById(R.id.bt_confirmar_avarias);
        clearButton = findViewById(R.id.bt_limpar_avarias);
        cancelButton = findViewById(R.id.bt_cancelar_avarias);
        // Boxes are bound in field declaration order, one id per field. Ids ending in a, r and q
        // go to the A, R and Q fields respectively.
        frontHeadlightLeftA = findViewById(R.id.frentefea);
        frontHeadlightLeftR = findViewById(R.id.frentefer);
        frontHeadlightLeftQ = findViewById(R.id.frentefeq);
        frontHeadlightRightA = findViewById(R.id.frentefda);
        frontHeadlightRightR = findViewById(R.id.frentefdr);
        frontHeadlightRightQ = findViewById(R.id.frentefdq);
        leftBumperFrontA = findViewById(R.id.frentepcea);
        leftBumperFrontR = findViewById(R.id.frentepcer);
        leftBumperFrontQ = findViewById(R.id.frentepceq);
        rightBumperFrontA = findViewById(R.id.frentepcda);
        rightBumperFrontR = findViewById(R.id.frentepcdr);
        rightBumperFrontQ = findViewById(R.id.frentepcdq);
        leftWindshieldFrontA = findViewById(R.id.frentepbea);
        leftWindshieldFrontR = findViewById(R.id.frentepber);
        leftWindshieldFrontQ = findViewById(R.id.frentepbeq);
        rightWindshieldFrontA = findViewById(R.id.frentepbda);
        rightWindshieldFrontR = findViewById(R.id.frentepbdr);
        rightWindshieldFrontQ = findViewById(R.id.frentepbdq);
        hoodA = findViewById(R.id.frentecapoa);
        hoodR = findViewById(R.id.frentecapor);
        hoodQ = findViewById(R.id.frentecapoq);
        roofA = findViewById(R.id.frentetetoa);
        roofR = findViewById(R.id.frentetetor);
        roofQ = findViewById(R.id.frentetetoq);
        rearHeadlightLeftA = findViewById(R.id.fundofea);
        rearHeadlightLeftR = findViewById(R.id.fundofer);
        rearHeadlightLeftQ = findViewById(R.id.fundofeq);
        rearHeadlightRightA = findViewById(R.id.fundofda);
        rearHeadlightRightR = findViewById(R.id.fundofdr);
        rearHeadlightRightQ = findViewById(R.id.fundofdq);
        rearBumperLeftA = findViewById(R.id.fundopcea);
        rearBumperLeftR = findViewById(R.id.fundopcer);
        rearBumperLeftQ = findViewById(R.id.fundopceq);
        rearBumperRightA = findViewById(R.id.fundopcda);
        rearBumperRightR = findViewById(R.id.fundopcdr);
        rearBumperRightQ = findViewById(R.id.fundopcdq);
        rearWindshieldLeftA = findViewById(R.id.fundopbea);
        rearWindshieldLeftR = findViewById(R.id.fundopber);
        rearWindshieldLeftQ = findViewById(R.id.fundopbeq);
        rearWindshieldRightA = findViewById(R.id.fundopbda);
        rearWindshieldRightR = findViewById(R.id.fundopbdr);
        rearWindshieldRightQ = findViewById(R.id.fundopbdq);
        trunkA = findViewById(R.id.fundopma);
        trunkR = findViewById(R.id.fundopmr);
        trunkQ = findViewById(R.id.fundopmq);
        leftFrontA = findViewById(R.id.ladesqfa);
        leftFrontR = findViewById(R.id.ladesqfr);
        leftFrontQ = findViewById(R.id.ladesqfq);
        leftMirrorA = findViewById(R.id.ladesqretroa);
        leftMirrorR = findViewById(R.id.ladesqretror);
        leftMirrorQ = findViewById(R.id.ladesqretroq);
        leftFrontDoorA = findViewById(R.id.ladesqpda);
        leftFrontDoorR = findViewById(R.id.ladesqpdr);
        leftFrontDoorQ = findViewById(R.id.ladesqpdq);
        leftFrontWheelA = findViewById(R.id.ladesqrda);
        leftFrontWheelR = findViewById(R.id.ladesqrdr);
        leftFrontWheelQ = findViewById(R.id.ladesqrdq);
        leftRearDoorA = findViewById(R.id.ladesqpta);
        leftRearDoorR = findViewById(R.id.ladesqptr);
        leftRearDoorQ = findViewById(R.id.ladesqptq);
        leftRearWheelA = findViewById(R.id.ladesqrta);
        leftRearWheelR = findViewById(R.id.ladesqrtr);
        leftRearWheelQ = findViewById(R.id.ladesqrtq);
        leftBottomPanelA = findViewById(R.id.ladesqfundoa);
        leftBottomPanelR = findViewById(R.id.ladesqfundor);
        leftBottomPanelQ = findViewById(R.id.ladesqfundoq);
        rightFrontA = findViewById(R.id.laddirfa);
        rightFrontR = findViewById(R.id.laddirfr);
        rightFrontQ = findViewById(R.id.laddirfq);
        rightMirrorA = findViewById(R.id.laddirretroa);
        rightMirrorR = findViewById(R.id.laddirretror);
        rightMirrorQ = findViewById(R.id.laddirretroq);
        rightFrontDoorA = findViewById(R.id.laddirpda);
        rightFrontDoorR = findViewById(R.id.laddirpdr);
        rightFrontDoorQ = findViewById(R.id.laddirpdq);
        rightFrontWheelA = findViewById(R.id.laddirrda);
        rightFrontWheelR = findViewById(R.id.laddirrdr);
        rightFrontWheelQ = findViewById(R.id.laddirrdq);
        rightRearDoorA = findViewById(R.id.laddirpta);
        rightRearDoorR = findViewById(R.id.laddirptr);
        rightRearDoorQ = findViewById(R.id.laddirptq);
        rightRearWheelA = findViewById(R.id.laddirrta);
        rightRearWheelR = findViewById(R.id.laddirrtr);
        rightRearWheelQ = findViewById(R.id.laddirrtq);
        rightBottomPanelA = findViewById(R.id.laddirfundoa);
        rightBottomPanelR = findViewById(R.id.laddirfundor);
        rightBottomPanelQ = findViewById(R.id.laddirfundoq);
        toolbar.setTitle("Registro de avarias");
        setSupportActionBar(toolbar);
        // Employees may not clear the recorded damages
        if (AppState.userName.equals("funcionario"))
            clearButton.setVisibility(View.INVISIBLE);
        // With no extra, selectedDamages stays null and setText(null) shows an empty view.
        selectedDamages = getIntent().getStringExtra("avariasSelecionadas");
        damageText.setText(selectedDamages);
        // Check the boxes of the damages passed in as a comma-separated list
        String damages = selectedDamages;
        // A missing extra is treated as an empty list, so the loop below does not run.
        if (damages == null)
            damages = "";
        // Each pass takes the text before the first comma as one label, ticks its box, then strips
        // that label and one ", " from the local copy. Trace for "Teto (A), Capô (R)": the first
        // pass checks "Teto (A)" and leaves ", Capô (R)", then "Capô (R)". The second pass finds
        // no comma, checks "Capô (R)" and empties the string. This depends on the ", " separator
        // that addDamage writes and on no label containing a comma.
        while (!damages.isEmpty()) {
            if (damages.contains(",")) {
                final String damageName = damages.substring(0, damages.indexOf(","));
                checkDamage(damageName);
                // replace removes every copy of the label, not just the first. It works on the
                // local copy, so selectedDamages keeps the full list.
                damages = damages.replace(damageName, "");
                // replaceFirst takes a regex, but ", " has no special characters and matches
                // literally. In a list built by addDamage, the first ", " is now at the front.
                damages = damages.replaceFirst(", ", "");
            } else {
                // The last or only label has no comma after it and is handled here, which ends the
                // loop.
                checkDamage(damages);
                damages = "";
            }
        }
        // Confirm returns the list under the same extra key that onCreate reads, so the returned
        // string can be passed to this screen again unchanged.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                // A caller that sent no extra and ticked nothing still receives an empty string
                // rather than null.
                if (selectedDamages == null)
                    selectedDamages = "";
                intent.putExtra("avariasSelecionadas", selectedDamages);
                // The result is set before finish so that it is delivered when the activity
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Cancel returns RESULT_CANCELED with an intent that carries no extra, so edits made on
        // this screen are not reported back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // Clear resets the string to empty rather than null, so a later confirm returns "" and the
        // next addDamage starts without a separator. It then unticks all 87 boxes in field
        // declaration order. setChecked(false) does not fire the click listeners, so removeDamage
        // is not called for each box.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectedDamages = "";
                damageText.setText("");
                // A box added to the layout needs a line here, a case in checkDamage and a
                // listener below. Without the line here, its tick would survive clearing while its
                // label was gone from the text.
                frontHeadlightLeftA.setChecked(false);
                frontHeadlightLeftR.setChecked(false);
                frontHeadlightLeftQ.setChecked(false);
                frontHeadlightRightA.setChecked(false);
                frontHeadlightRightR.setChecked(false);
                frontHeadlightRightQ.setChecked(false);
                leftBumperFrontA.setChecked(false);
                leftBumperFrontR.setChecked(false);
                leftBumperFrontQ.setChecked(false);
                rightBumperFrontA.setChecked(false);
                rightBumperFrontR.setChecked(false);
                rightBumperFrontQ.setChecked(false);
                leftWindshieldFrontA.setChecked(false);
                leftWindshieldFrontR.setChecked(false);
                leftWindshieldFrontQ.setChecked(false);
                rightWindshieldFrontA.setChecked(false);
                rightWindshieldFrontR.setChecked(false);
                rightWindshieldFrontQ.setChecked(false);
                hoodA.setChecked(false);
                hoodR.setChecked(false);
                hoodQ.setChecked(false);
                roofA.setChecked(false);
                roofR.setChecked(false);
                roofQ.setChecked(false);
                rearHeadlightLeftA.setChecked(false);
                rearHeadlightLeftR.setChecked(false);
                rearHeadlightLeftQ.setChecked(false);
                rearHeadlightRightA.setChecked(false);
                rearHeadlightRightR.setChecked(false);
                rearHeadlightRightQ.setChecked(false);
                rearBumperLeftA.setChecked(false);
                rearBumperLeftR.setChecked(false);
                rearBumperLeftQ.setChecked(false);
                rearBumperRightA.setChecked(false);
                rearBumperRightR.setChecked(false);
                rearBumperRightQ.setChecked(false);
                rearWindshieldLeftA.setChecked(false);
                rearWindshieldLeftR.setChecked(false);
                rearWindshieldLeftQ.setChecked(false);
                rearWindshieldRightA.setChecked(false);
                rearWindshieldRightR.setChecked(false);
                rearWindshieldRightQ.setChecked(false);
                trunkA.setChecked(false);
                trunkR.setChecked(false);
                trunkQ.setChecked(false);
                leftFrontA.setChecked(false);
                leftFrontR.setChecked(false);
                leftFrontQ.setChecked(false);
                leftMirrorA.setChecked(false);
                leftMirrorR.setChecked(false);
                leftMirrorQ.setChecked(false);
                leftFrontDoorA.setChecked(false);
                leftFrontDoorR.setChecked(false);
                leftFrontDoorQ.setChecked(false);
                leftFrontWheelA.setChecked(false);
                leftFrontWheelR.setChecked(false);
                leftFrontWheelQ.setChecked(false);
                leftRearDoorA.setChecked(false);
                leftRearDoorR.setChecked(false);
                leftRearDoorQ.setChecked(false);
                leftRearWheelA.setChecked(false);
                leftRearWheelR.setChecked(false);
                leftRearWheelQ.setChecked(false);
                leftBottomPanelA.setChecked(false);
                leftBottomPanelR.setChecked(false);
                leftBottomPanelQ.setChecked(false);
                rightFrontA.setChecked(false);
                rightFrontR.setChecked(false);
                rightFrontQ.setChecked(false);
                rightMirrorA.setChecked(false);
                rightMirrorR.setChecked(false);
                rightMirrorQ.setChecked(false);
                rightFrontDoorA.setChecked(false);
                rightFrontDoorR.setChecked(false);
                rightFrontDoorQ.setChecked(false);
                rightFrontWheelA.setChecked(false);
                rightFrontWheelR.setChecked(false);
                rightFrontWheelQ.setChecked(false);
                rightRearDoorA.setChecked(false);
                rightRearDoorR.setChecked(false);
                rightRearDoorQ.setChecked(false);
                rightRearWheelA.setChecked(false);
                rightRearWheelR.setChecked(false);
                rightRearWheelQ.setChecked(false);
                rightBottomPanelA.setChecked(false);
                rightBottomPanelR.setChecked(false);
                rightBottomPanelQ.setChecked(false);
            }
        });
        // Every box uses this same pattern. By the time OnClickListener runs, the CheckBox has
        // already toggled, so isChecked reports the new state. A tick adds the label and an untick
        // removes it. The label passed is the exact string checkDamage matches when the list is
        // reloaded.
        frontHeadlightLeftA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Example: ticking this box on an empty list sets selectedDamages to "Farol
                // dianteiro esq (A)"; unticking it again leaves "".
                if (frontHeadlightLeftA.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro esq (A)");
            }
        });
        frontHeadlightLeftR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (frontHeadlightLeftR.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro esq (R)");
            }
        });
        frontHeadlightLeftQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (frontHeadlightLeftQ.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro esq (Q)");
            }
        });
        // The three suffix boxes of one part are independent. Ticking the A, R and Q boxes of the
        // right front headlight lists three separate labels.
        frontHeadlightRightA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (frontHeadlightRightA.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro dir (A)");
            }
        });
        // Trace: with "Farol dianteiro dir (A), Farol dianteiro dir (R)", unticking this box
        // leaves "Farol dianteiro dir (A), ", and removeDamage trims that to "Farol dianteiro dir
        // (A)".
        frontHeadlightRightR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (frontHeadlightRightR.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro dir (R)");
            }
        });
        frontHeadlightRightQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (frontHeadlightRightQ.isChecked())
                    addDamage(AvariasActivity.this, "Farol dianteiro dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Farol dianteiro dir (Q)");
            }
        });
        // With "Farol dianteiro esq (A)" already listed, ticking this box gives "Farol dianteiro
        // esq (A), Parachoque dianteiro lado esq (A)".
        leftBumperFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBumperFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (A)");
            }
        });
        leftBumperFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBumperFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (R)");
            }
        });
        leftBumperFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBumperFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado esq (Q)");
            }
        });
        // The left and right bumper labels differ only in "esq" and "dir". Neither contains the
        // other, so addDamage's substring test treats them as separate entries.
        rightBumperFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBumperFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (A)");
            }
        });
        rightBumperFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBumperFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (R)");
            }
        });
        rightBumperFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBumperFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque dianteiro lado dir (Q)");
            }
        });
        // Trace: unticking this box with "Teto (A), Parabrisa dianteiro lado esq (A), Capô (R)"
        // first gives "Teto (A), , Capô (R)", and the ", , " repair in removeDamage turns it into
        // "Teto (A), Capô (R)".
        leftWindshieldFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftWindshieldFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (A)");
            }
        });
        leftWindshieldFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftWindshieldFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (R)");
            }
        });
        leftWindshieldFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftWindshieldFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado esq (Q)");
            }
        });
        // These right front windshield labels appear first in checkDamage's switch. The order of
        // cases there has no effect on matching.
        rightWindshieldFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightWindshieldFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (A)");
            }
        });
        rightWindshieldFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightWindshieldFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (R)");
            }
        });
        rightWindshieldFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightWindshieldFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa dianteiro lado dir (Q)");
            }
        });
        // The hood labels carry the accented "ô". A list arriving through the extra must use the
        // same character for these boxes to show as ticked.
        hoodA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (hoodA.isChecked())
                    addDamage(AvariasActivity.this, "Capô (A)");
                else
                    removeDamage(AvariasActivity.this, "Capô (A)");
            }
        });
        hoodR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (hoodR.isChecked())
                    addDamage(AvariasActivity.this, "Capô (R)");
                else
                    removeDamage(AvariasActivity.this, "Capô (R)");
            }
        });
        hoodQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (hoodQ.isChecked())
                    addDamage(AvariasActivity.this, "Capô (Q)");
                else
                    removeDamage(AvariasActivity.this, "Capô (Q)");
            }
        });
        // Roof labels are short ("Teto (A)" and so on) and are not contained in any other label,
        // so the substring tests in addDamage and removeDamage never hit another entry.
        roofA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (roofA.isChecked())
                    addDamage(AvariasActivity.this, "Teto (A)");
                else
                    removeDamage(AvariasActivity.this, "Teto (A)");
            }
        });
        roofR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (roofR.isChecked())
                    addDamage(AvariasActivity.this, "Teto (R)");
                else
                    removeDamage(AvariasActivity.this, "Teto (R)");
            }
        });
        roofQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (roofQ.isChecked())
                    addDamage(AvariasActivity.this, "Teto (Q)");
                else
                    removeDamage(AvariasActivity.this, "Teto (Q)");
            }
        });
        // Trace: with "Farol traseiro esq (A), Teto (R)", unticking this box first leaves ", Teto
        // (R)", and removeDamage strips the leading separator to give "Teto (R)".
        rearHeadlightLeftA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightLeftA.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro esq (A)");
            }
        });
        rearHeadlightLeftR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightLeftR.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro esq (R)");
            }
        });
        rearHeadlightLeftQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightLeftQ.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro esq (Q)");
            }
        });
        // Rear headlight labels share their form with the front ones except for "traseiro" in
        // place of "dianteiro"; the two sets never match each other.
        rearHeadlightRightA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightRightA.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro dir (A)");
            }
        });
        rearHeadlightRightR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightRightR.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro dir (R)");
            }
        });
        rearHeadlightRightQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearHeadlightRightQ.isChecked())
                    addDamage(AvariasActivity.this, "Farol traseiro dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Farol traseiro dir (Q)");
            }
        });
        // Rear bumper labels keep "lado" before the side, as the front bumper labels do.
        rearBumperLeftA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperLeftA.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado esq (A)");
            }
        });
        rearBumperLeftR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperLeftR.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado esq (R)");
            }
        });
        rearBumperLeftQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperLeftQ.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado esq (Q)");
            }
        });
        // Ticking here after a clear starts a fresh list, because clear left selectedDamages as ""
        // and addDamage adds no separator to an empty list.
        rearBumperRightA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperRightA.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado dir (A)");
            }
        });
        rearBumperRightR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperRightR.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado dir (R)");
            }
        });
        rearBumperRightQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearBumperRightQ.isChecked())
                    addDamage(AvariasActivity.this, "Parachoque traseiro lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parachoque traseiro lado dir (Q)");
            }
        });
        // Rear windshield labels pair with the "Parabrisa traseiro" cases in checkDamage. A
        // mismatch would leave the text right but the box unticked on reload.
        rearWindshieldLeftA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldLeftA.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (A)");
            }
        });
        rearWindshieldLeftR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldLeftR.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (R)");
            }
        });
        rearWindshieldLeftQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldLeftQ.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado esq (Q)");
            }
        });
        rearWindshieldRightA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldRightA.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (A)");
            }
        });
        rearWindshieldRightR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldRightR.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (R)");
            }
        });
        rearWindshieldRightQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rearWindshieldRightQ.isChecked())
                    addDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Parabrisa traseiro lado dir (Q)");
            }
        });
        // Trunk labels contain a space ("Porta malas (A)"). The parsing loop in onCreate splits
        // only on commas, so the space is harmless.
        trunkA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (trunkA.isChecked())
                    addDamage(AvariasActivity.this, "Porta malas (A)");
                else
                    removeDamage(AvariasActivity.this, "Porta malas (A)");
            }
        });
        trunkR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (trunkR.isChecked())
                    addDamage(AvariasActivity.this, "Porta malas (R)");
                else
                    removeDamage(AvariasActivity.this, "Porta malas (R)");
            }
        });
        trunkQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (trunkQ.isChecked())
                    addDamage(AvariasActivity.this, "Porta malas (Q)");
                else
                    removeDamage(AvariasActivity.this, "Porta malas (Q)");
            }
        });
        // "Frente lado esq" labels are separate from the front headlight and bumper labels, and
        // none of them contains the others.
        leftFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado esq (A)");
            }
        });
        leftFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado esq (R)");
            }
        });
        leftFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado esq (Q)");
            }
        });
        // This left mirror label includes "lado", while the right mirror listeners pass
        // "Retrovisor dir". Each side matches its own case in checkDamage.
        leftMirrorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftMirrorA.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor lado esq (A)");
            }
        });
        leftMirrorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftMirrorR.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor lado esq (R)");
            }
        });
        leftMirrorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftMirrorQ.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor lado esq (Q)");
            }
        });
        // Door labels name front and rear with "dianteira" and "traseira"; the feminine form
        // matches the checkDamage cases exactly.
        leftFrontDoorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontDoorA.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira esq (A)");
            }
        });
        leftFrontDoorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontDoorR.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira esq (R)");
            }
        });
        leftFrontDoorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontDoorQ.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira esq (Q)");
            }
        });
        // Wheel labels ("Roda ...") follow the same dianteira and traseira naming as the doors,
        // and each side keeps its own three entries.
        leftFrontWheelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontWheelA.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira esq (A)");
            }
        });
        leftFrontWheelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontWheelR.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira esq (R)");
            }
        });
        leftFrontWheelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftFrontWheelQ.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira esq (Q)");
            }
        });
        leftRearDoorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearDoorA.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira esq (A)");
            }
        });
        leftRearDoorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearDoorR.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira esq (R)");
            }
        });
        leftRearDoorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearDoorQ.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira esq (Q)");
            }
        });
        leftRearWheelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearWheelA.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira esq (A)");
            }
        });
        leftRearWheelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearWheelR.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira esq (R)");
            }
        });
        leftRearWheelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftRearWheelQ.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira esq (Q)");
            }
        });
        // "Fundo lado esq" labels belong to the ladesqfundo* boxes. Their text is separate from
        // the rear labels even though the rear ids start with "fundo".
        leftBottomPanelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBottomPanelA.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado esq (A)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado esq (A)");
            }
        });
        leftBottomPanelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBottomPanelR.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado esq (R)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado esq (R)");
            }
        });
        leftBottomPanelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (leftBottomPanelQ.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado esq (Q)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado esq (Q)");
            }
        });
        // Right-side labels mirror the left-side ones with "dir" in place of "esq".
        rightFrontA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontA.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado dir (A)");
            }
        });
        rightFrontR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontR.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado dir (R)");
            }
        });
        rightFrontQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontQ.isChecked())
                    addDamage(AvariasActivity.this, "Frente lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Frente lado dir (Q)");
            }
        });
        // Passes "Retrovisor dir (A)", without "lado". This must stay identical to the checkDamage
        // case, or a reloaded entry would not tick this box.
        rightMirrorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightMirrorA.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor dir (A)");
            }
        });
        rightMirrorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightMirrorR.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor dir (R)");
            }
        });
        rightMirrorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightMirrorQ.isChecked())
                    addDamage(AvariasActivity.this, "Retrovisor dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Retrovisor dir (Q)");
            }
        });
        // Right front door labels follow the same form as the left ones; unticking removes only
        // the exact matching label.
        rightFrontDoorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontDoorA.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira dir (A)");
            }
        });
        rightFrontDoorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontDoorR.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira dir (R)");
            }
        });
        rightFrontDoorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontDoorQ.isChecked())
                    addDamage(AvariasActivity.this, "Porta dianteira dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Porta dianteira dir (Q)");
            }
        });
        rightFrontWheelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontWheelA.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira dir (A)");
            }
        });
        rightFrontWheelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontWheelR.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira dir (R)");
            }
        });
        rightFrontWheelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightFrontWheelQ.isChecked())
                    addDamage(AvariasActivity.this, "Roda dianteira dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Roda dianteira dir (Q)");
            }
        });
        // Right rear door labels complete the door set. Each of the four doors has three boxes.
        rightRearDoorA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearDoorA.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira dir (A)");
            }
        });
        rightRearDoorR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearDoorR.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira dir (R)");
            }
        });
        rightRearDoorQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearDoorQ.isChecked())
                    addDamage(AvariasActivity.this, "Porta traseira dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Porta traseira dir (Q)");
            }
        });
        rightRearWheelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearWheelA.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira dir (A)");
            }
        });
        rightRearWheelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearWheelR.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira dir (R)");
            }
        });
        rightRearWheelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightRearWheelQ.isChecked())
                    addDamage(AvariasActivity.this, "Roda traseira dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Roda traseira dir (Q)");
            }
        });
        // "Fundo lado dir" labels pair with the laddirfundo* ids bound in onCreate.
        rightBottomPanelA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBottomPanelA.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado dir (A)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado dir (A)");
            }
        });
        rightBottomPanelR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBottomPanelR.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado dir (R)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado dir (R)");
            }
        });
        // This is the last listener wired. Once onCreate returns, each of the 87 boxes reports its
        // clicks to addDamage or removeDamage.
        rightBottomPanelQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rightBottomPanelQ.isChecked())
                    addDamage(AvariasActivity.this, "Fundo lado dir (Q)");
                else
                    removeDamage(AvariasActivity.this, "Fundo lado dir (Q)");
            }
        });
    }
}

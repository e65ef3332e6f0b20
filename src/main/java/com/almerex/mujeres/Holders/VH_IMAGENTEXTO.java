/*
 * Binds one JSON object to a list row with a title, a subtitle, a rounded image, a media badge and
 * a progress or check marker, and routes taps on the row. The constructor looks up the views and
 * wires the shared InternetResources into its own Runer. Initdata loads the object into JG and
 * keeps it along with the row position. onClick reads those stored values, so a row must be bound
 * before it is tapped. A tap either posts a progress request through InternetResources or hands
 * the whole object to Runer.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.RoundedCornersTransformation;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class VH_IMAGENTEXTO extends RecyclerView.ViewHolder implements View.OnClickListener {
    LabelView titulo;
    LabelView subtitulo;
    ImageView imagen;
    ImageView icono;
    ImageView play;
    private LinearLayout LL_abajo;
    JsonGETER JG = new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private int pos;
    private JSONObject datax;
    private UserLog ULO;
    private LabelView LV_AVANCE;
    private LinearLayout LL_AVANCE;
    private InternetResources IR;
    /**
     * The Runer gets the same InternetResources instance the holder keeps, so both click paths
     * share one connection object.
     */
    public VH_IMAGENTEXTO(View itemView, Activity actividad, InternetResources irr) {
        super(itemView);
        itemView.setOnClickListener(this);
        IR=irr;
        this.actividad = actividad;
        ULO=new UserLog(this.actividad);
        RUNER = new Runer(this.actividad);
        RUNER.IRR = IR;
        titulo = itemView.findViewById(R.id.LV_titulo);
        subtitulo = itemView.findViewById(R.id.LV_subtitulo);
        imagen = itemView.findViewById(R.id.IV_imagen);
        icono = itemView.findViewById(R.id.iv_status);
        play = itemView.findViewById(R.id.IV_Play);
        LL_abajo = itemView.findViewById(R.id.LL_abajo);
        LV_AVANCE = itemView.findViewById(R.id.LV_AVANCE);
        LL_AVANCE = itemView.findViewById(R.id.LL_AVANCE);
    }

    public void Initdata(JSONObject object, int posi) {
        JG.setJson(object);
        datax = object;
        pos = posi;
        titulo.setText(JG.GETTER("titulo"));
        subtitulo.setText(JG.GETTER("subtitulo"));
        // Each field sets its visibility both ways because RecyclerView reuses holders. A row
        // bound after one with a title must hide the title again when its own title is empty.
        if (JG.GETTER("titulo").equals("")) {
            titulo.setVisibility(View.GONE);
        } else {
            titulo.setVisibility(View.VISIBLE);
        }
        if (JG.GETTER("subtitulo").equals("")) {
            subtitulo.setVisibility(View.GONE);
        } else {
            subtitulo.setVisibility(View.VISIBLE);
        }
        // The bottom strip hides only when both texts are empty. For example, title "" with
        // subtitle "x" keeps it visible.
        if (JG.GETTER("subtitulo").equals("") && JG.GETTER("titulo").equals("")) {
            LL_abajo.setVisibility(View.GONE);
        } else {
            LL_abajo.setVisibility(View.VISIBLE);
        }

        // tmaterial "1" badges the image with the play icon and "2" with the audio icon; any other
        // value hides the badge.
        if (JG.GETTER("tmaterial").equals("1")) {
            Picasso.with(actividad).load(R.drawable.ic_play_icon).into(play);
            play.setVisibility(View.VISIBLE);
        } else if (JG.GETTER("tmaterial").equals("2")) {
            Picasso.with(actividad).load(R.drawable.ic_playaudio).into(play);
            play.setVisibility(View.VISIBLE);
        } else {
            play.setVisibility(View.GONE);
        }
        // Icon visibility depends only on palomaColor. Its image and tint are set here and then
        // again in the avance block below, which wins whenever avance is non-empty.
        if (JG.GETTER("palomaColor").equals("")) {
            icono.setVisibility(View.GONE);
        } else {
            icono.setVisibility(View.VISIBLE);
            if (JG.GETTER("avance", "").equals("")) {
                LV_AVANCE.setVisibility(View.GONE);
                icono.setImageResource(R.drawable.ic_ic_voto1);
                icono.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            }
        }
        // With progress text, the icon becomes a white check and the pill takes the background
        // named by colore. For example, avance "50%" with colore "rojo" shows "50%" on the red
        // rounded background. An unknown colore clears the background.
        if (!JG.GETTER("avance", "").equals("")) {
            LV_AVANCE.setText(JG.GETTER("avance"));
            LV_AVANCE.setVisibility(View.VISIBLE);
            icono.setImageResource(R.drawable.ic_check);
            icono.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            if (JG.GETTER("colore").equals("verde")) {
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_verde2);
            } else if (JG.GETTER("colore").equals("gris")) {
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_gris);
            } else if (JG.GETTER("colore").equals("rojo")) {
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_rojo);
            } else if (JG.GETTER("colore").equals("naranja")) {
                LL_AVANCE.setBackgroundResource(R.drawable.rounder_naranja);
            } else {
                LL_AVANCE.setBackground(null);
            }
        } else {
            // Without progress, the pill and its background are cleared, and a non-empty
            // palomaColor restores the tinted vote mark.
            LV_AVANCE.setVisibility(View.GONE);
            LL_AVANCE.setBackground(null);
            if (!JG.GETTER("palomaColor").equals("")) {
                icono.setImageResource(R.drawable.ic_ic_voto1);
                icono.setColorFilter(Color.parseColor(JG.GETTER("palomaColor")), PorterDuff.Mode.SRC_ATOP);
            }
        }
        RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(15, 0);
        Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ip).transform(cornersTransformation).into(imagen);
    }

    @Override
    public void onClick(View v) {
        // Both progress modes store the position, set IR.datax to the row object before the
        // request, and call the "grupos" resource with code 123. For example, "guardaAvanceTarea"
        // with idreal "7" sends "modo=guardaAvanceTarea&idreal=7". Any other value stores the
        // position and lets Runer act on the object.
        if (JG.GETTER("guardaAvance").equals("guardaAvanceTarea")||JG.GETTER("guardaAvance").equals("guardaAvanceMaterial")) {
            new UserLog(actividad).seters("posi", pos);
            IR.datax = datax;
            IR.Run("grupos","modo="+ JG.GETTER("guardaAvance") +"&idreal="+JG.GETTER("idreal") ,123);
        }else{
            new UserLog(actividad).seters("posi", pos);
            RUNER.Run(datax);
        }
    }
}

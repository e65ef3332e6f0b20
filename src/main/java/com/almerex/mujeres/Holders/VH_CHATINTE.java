package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation list row showing a title, subtitle, date, unread counter and a round avatar.
 */
public class VH_CHATINTE extends RecyclerView.ViewHolder implements View.OnClickListener{

    LabelView titulo;
    LabelView subtitulo;
    LabelView fecha;
    ImageView IV_Flecha;
    private InternetResources IR;
    ImageView icono;
    JsonGETER JG=new JsonGETER();
    private Activity actividad;
    private Runer RUNER;
    private JSONObject datax;
    private MainRecyclerAdapter MR;
    private int pos;
    LabelView LV_NUM2;
    public VH_CHATINTE(View view, Activity act,InternetResources ir) {
        super(view);
        view.setOnClickListener(this);
        actividad=act;
        RUNER=new Runer(actividad);
        titulo=view.findViewById(R.id.titulo);
        subtitulo=view.findViewById(R.id.subtitulo);
        fecha=view.findViewById(R.id.fecha);
        IV_Flecha=view.findViewById(R.id.IV_Flecha);
        icono=view.findViewById(R.id.IV_IMA);
        LV_NUM2=view.findViewById(R.id.LV_NUM2);

        IR=ir;
    }
    /**
     * The adapter and position are kept so that a tap can reset this row's counter in the
     * adapter's data.
     */
    public void Initdata(JSONObject o, MainRecyclerAdapter mr, int p) {
        JG.setJson(o);
        datax=o;
        titulo.setText(JG.GETTER("texto"));
        subtitulo.setText(JG.GETTER("subtexto"));
        fecha.setText(JG.GETTER("fecha"));
        MR=mr;
        pos=p;
        // Visibility is set in both directions because a recycled holder keeps the state of its
        // previous item.
        if (JG.GETTER("subtexto").equals("")) {
            subtitulo.setVisibility(View.GONE);
        } else {
            subtitulo.setVisibility(View.VISIBLE);
        }
        if (JG.GETTER("fecha").equals("")) {
            fecha.setVisibility(View.GONE);
        } else {
            fecha.setVisibility(View.VISIBLE);
        }
        // Only the exact string "0" hides the counter. An empty or missing value still shows the
        // badge.
        if (JG.GETTER("contador").equals("0")) {
            LV_NUM2.setVisibility(View.GONE);
        } else {
            LV_NUM2.setVisibility(View.VISIBLE);
            LV_NUM2.setText(JG.GETTER("contador"));
        }
        Picasso.with(actividad).load(JG.GETTER("imagen")).placeholder(R.drawable.ic_ipc).transform(new CircleTransform()).into(icono);

    }

    @Override
    public void onClick(View v) {
try {
    // The stored item is changed before notifyItemChanged, so the rebind reads "contador" as "0"
    // and hides the badge.
    MR.mData.get(pos).put("contador","0");
    MR.notifyItemChanged(pos);
} catch (JSONException e) {
    e.printStackTrace();
}
        RUNER.RUNCHAT("chat","leeChat",JG.GETTER("idreal"),JG.GETTER("idrelacion"));

    }
}

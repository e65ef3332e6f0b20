/*
 * Shows a mixed list of rows, each described by a JSONObject and paired with an integer view type
 * at the same index of two parallel lists. The add, remove and clear methods change both lists
 * together and redraw. getItemViewType reads the type list, onCreateViewHolder maps types 0–26 to
 * a holder class and layout, and onBindViewHolder casts the holder back by the same number and
 * passes it the row's JSON. The update methods edit a row's JSON in place and then redraw only
 * that row. Some holders also receive this adapter and their position, so they can call back into
 * it.
 */
package com.almerex.mujeres.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.Holders.VH_BARRA1_10;
import com.almerex.mujeres.Holders.VH_BARRA1_4;
import com.almerex.mujeres.Holders.VH_CALENDARIO;
import com.almerex.mujeres.Holders.VH_CHAT0;
import com.almerex.mujeres.Holders.VH_CHATINTE;
import com.almerex.mujeres.Holders.VH_ENVIARNOTI;
import com.almerex.mujeres.Holders.VH_ESPACIO;
import com.almerex.mujeres.Holders.VH_FOTOSOLA;
import com.almerex.mujeres.Holders.VH_GLOBOROSA;
import com.almerex.mujeres.Holders.VH_IMAGEN;
import com.almerex.mujeres.Holders.VH_IMAGENTEXTO;
import com.almerex.mujeres.Holders.VH_INTEGRANTES;
import com.almerex.mujeres.Holders.VH_INTEGRANTESFIRMADOS;
import com.almerex.mujeres.Holders.VH_INTEGRANTESNOMBRES;
import com.almerex.mujeres.Holders.VH_MENU;
import com.almerex.mujeres.Holders.VH_MMC_MENU;
import com.almerex.mujeres.Holders.VH_NOTIFICACION;
import com.almerex.mujeres.Holders.VH_PH;
import com.almerex.mujeres.Holders.VH_PUNTOSV;
import com.almerex.mujeres.Holders.VH_SELECTOR;
import com.almerex.mujeres.Holders.VH_SEPARADOR;
import com.almerex.mujeres.Holders.VH_SESION;
import com.almerex.mujeres.Holders.VH_SESIONSEG;
import com.almerex.mujeres.Holders.VH_TITULO;
import com.almerex.mujeres.Holders.VH_TITULOSUBTITULO;
import com.almerex.mujeres.Holders.VH_TXTCENTRADO;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.ContentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for each row, kept index-aligned with mData: getItemCount counts mData while
     * getItemViewType indexes this list, so a length mismatch breaks lookups.
     */
    public ArrayList<Integer> sectionHeader = new ArrayList<>();
    /**
     * Row data read by each holder's Initdata; the update methods change these objects in place
     * rather than replacing them.
     */
    public ArrayList<JSONObject> mData = new ArrayList<JSONObject>();
    /**
     * When true, the JSONObject overload of add_element prepends instead of appending; the List
     * overload does not read it.
     */
    public  boolean insertar_en_0=false;
    Activity Actividad;
    /**
     * Passed only to the holders whose constructors take it: types 6, 8, 11, 13, 19, 21, 22, 23
     * and 24.
     */
    private InternetResources IRR;


    public MainRecyclerAdapter(Activity activity, InternetResources IRR) {
        Actividad = activity;
        this.IRR=IRR;
    }


    /**
     * Empties both lists and redraws the whole list, since every old position becomes invalid.
     */
    public void KILL() {
        mData.clear();
        sectionHeader.clear();
        notifyDataSetChanged();
    }

    /**
     * The int argument selects ArrayList.remove(int index), so sectionHeader drops the entry at
     * that index rather than a matching Integer value; both lists lose the same index.
     */
    public void remove(int position) {
        sectionHeader.remove(position);
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends an empty JSONObject row with the given type at the end, whatever insertar_en_0
     * holds, so that type's holder binds against an object with no keys.
     */
    public void add_element(List T, int type) {
        mData.add(new JSONObject());
        sectionHeader.add(type);
        notifyDataSetChanged();
    }

    /**
     * Both branches put obj and type at the same index in the two lists. With insertar_en_0 true,
     * adding A and then B yields [B, A, ...], so rows added in sequence appear in reverse order.
     */
    public void add_element(JSONObject obj, int type) {
        if(!insertar_en_0)
        {
            mData.add(obj);
            sectionHeader.add(type);
            notifyDataSetChanged();
        }
        else{
            mData.add(0,obj);
            sectionHeader.add(0,type);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears guardaAvance and sets palomaColor from ContentManager.GetColor for obj's
     * palomaColorNuevo. If that key is missing, getString throws after guardaAvance is already
     * cleared, the error is logged, and the row is still redrawn. A pos outside mData throws
     * IndexOutOfBoundsException, which is not caught.
     */
    public void updateelement(JSONObject obj, int pos) {
        try {
            ContentManager C = new ContentManager();
            mData.get(pos).put("guardaAvance", "");
            mData.get(pos).put("palomaColor", C.GetColor(obj.getString("palomaColorNuevo")));

        } catch (JSONException e) {
            Log.e("pos e2", e.toString());
            e.printStackTrace();
        }
        notifyItemChanged(pos);
    }

    /**
     * pos is the new progress value, not a row index; it is stored under "barra" in the row whose
     * barraID is "progresoSesion", and only that row is redrawn.
     */
    public void updateelementPROGRESS(int pos) {
        for (int i = 0; i < mData.size(); i++) {
            // Rows without barraID are skipped, which avoids getString throwing on them.
            if (!mData.get(i).has("barraID")) {
                continue;
            }
            try {
                if (mData.get(i).getString("barraID").equals("progresoSesion")) {
                    mData.get(i).put("barra", pos);
                    notifyItemChanged(i);
                    // After the loop increment i becomes 101, so the scan stops at the first match
                    // as long as mData holds 101 rows or fewer.
                    i = 100;
                }
            } catch (Exception e) {
                // Any exception while reading or writing this row skips it and the scan goes on.
                continue;
            }
        }
    }

    /**
     * Writes palomaColor as the GetColor result and colore as the raw palomaColorNuevo string,
     * then copies operacionNueva to operacion, archivo to url and avanceNuevo to avance, each only
     * if present. A missing palomaColorNuevo throws before any of those copies; it is logged and
     * the row is still redrawn.
     */
    public void updateelementSUBIR(JSONObject obj, int pos) {
        try {
            ContentManager C = new ContentManager();
            mData.get(pos).put("palomaColor", C.GetColor(obj.getString("palomaColorNuevo")));
            mData.get(pos).put("colore", obj.getString("palomaColorNuevo"));
            if(obj.has("operacionNueva"))  mData.get(pos).put("operacion", obj.getString("operacionNueva"));
            if(obj.has("archivo"))         mData.get(pos).put("url", obj.getString("archivo"));
            if(obj.has("avanceNuevo"))     mData.get(pos).put("avance", obj.getString("avanceNuevo"));
        } catch (JSONException e) {
            Log.e("pos e2", e.toString());
            e.printStackTrace();
        }
        notifyItemChanged(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored type for this row. onCreateViewHolder handles only 0–26.
        return sectionHeader.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps each cast matched to the class
        // onCreateViewHolder built for that number. Types 6, 8, 13 and 24 also receive their
        // position, and 9 and 24 receive this adapter so they can call its methods.
        switch (holder.getItemViewType()) {
            case 0:  ((VH_ESPACIO)holder).Initdata(mData.get(position)); break;
            case 1:  ((VH_TITULO)holder).Initdata(mData.get(position)); break;
            case 2:  ((VH_CALENDARIO)holder).Initdata(mData.get(position)); break;
            case 3:  ((VH_TXTCENTRADO)holder).Initdata(mData.get(position)); break;
            case 4:  ((VH_GLOBOROSA)holder).Initdata(mData.get(position)); break;
            case 5:  ((VH_PUNTOSV)holder).Initdata(mData.get(position)); break;
            case 6:  ((VH_IMAGENTEXTO)holder).Initdata(mData.get(position),position); break;
            case 7:  ((VH_SESION)holder).Initdata(mData.get(position)); break;
            case 8:  ((VH_SESIONSEG)holder).Initdata(mData.get(position),position); break;
            case 9:  ((VH_MMC_MENU)holder).Initdata(mData.get(position),this,position); break;
            case 10: ((VH_PH)holder).Initdata(mData.get(position)); break;
            case 11: ((VH_MENU)holder).Initdata(mData.get(position)); break;
            case 12: ((VH_IMAGEN)holder).Initdata(mData.get(position)); break;
            case 13: ((VH_INTEGRANTES)holder).Initdata(mData.get(position),position); break;
            case 14: ((VH_BARRA1_10)holder).Initdata(mData.get(position)); break;
            case 15: ((VH_BARRA1_4)holder).Initdata(mData.get(position)); break;
            case 16: ((VH_TITULOSUBTITULO)holder).Initdata(mData.get(position)); break;
            case 17: ((VH_SEPARADOR)holder).Initdata(mData.get(position)); break;
            case 18: ((VH_INTEGRANTESNOMBRES)holder).Initdata(mData.get(position)); break;
            case 19: ((VH_SELECTOR)holder).Initdata(mData.get(position)); break;
            case 20: ((VH_FOTOSOLA)holder).Initdata(mData.get(position)); break;
            case 21: ((VH_INTEGRANTESFIRMADOS)holder).Initdata(mData.get(position)); break;
            case 22: ((VH_ENVIARNOTI)holder).Initdata(mData.get(position)); break;
            case 23: ((VH_NOTIFICACION)holder).Initdata(mData.get(position)); break;
            case 24: ((VH_CHATINTE)holder).Initdata(mData.get(position),this, position); break;
            // Types 25 and 26 bind the same way; they differ only in the layout inflated in
            // onCreateViewHolder.
            case 25: ((VH_CHAT0)holder).Initdata(mData.get(position)); break;
            case 26: ((VH_CHAT0)holder).Initdata(mData.get(position)); break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates its layout with parent but attachToRoot false, since RecyclerView
        // adds the item view to the list itself.
        switch (viewType) {
           case 0:
                return new VH_ESPACIO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacio,parent,false),Actividad);
            case 1:
                return new VH_TITULO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_titulo,parent,false),Actividad);
            case 2:
                return new VH_CALENDARIO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendario,parent,false),Actividad);
            case 3:
                return new VH_TXTCENTRADO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_txtcentrado,parent,false),Actividad);
            case 4:
                return new VH_GLOBOROSA(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_globorosa,parent,false),Actividad);
            case 5:
                return new VH_PUNTOSV(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puntosv,parent,false),Actividad);
            case 6:
                return new VH_IMAGENTEXTO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fototexto,parent,false),Actividad,IRR);
            case 7:
                return new VH_SESION(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sesion,parent,false),Actividad);
            case 8:
                return new VH_SESIONSEG(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sesion_seg,parent,false),Actividad,IRR);
            case 9:
                return new VH_MMC_MENU(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mmc_menu,parent,false),Actividad);
            case 10:
                return new VH_PH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ph,parent,false),Actividad);
            case 11:
                return new VH_MENU(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu,parent,false),Actividad,IRR);
            case 12:
                return new VH_IMAGEN(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagen,parent,false),Actividad);
            case 13:
                return new VH_INTEGRANTES(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integrantes,parent,false),Actividad,IRR);
            case 14:
                return new VH_BARRA1_10(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barra110,parent,false),Actividad);
            case 15:
                return new VH_BARRA1_4(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barra14,parent,false),Actividad);
            case 16:
                return new VH_TITULOSUBTITULO(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_titulosubtitulo,parent,false),Actividad);
            case 17:
                return new VH_SEPARADOR(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_separador,parent,false),Actividad);
            case 18:
                return new VH_INTEGRANTESNOMBRES(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integrantesnombre,parent,false),Actividad);
            case 19:
                return new VH_SELECTOR(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selector,parent,false),Actividad,IRR);
            case 20:
                return new VH_FOTOSOLA(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fotosola,parent,false),Actividad);
            case 21:
                return new VH_INTEGRANTESFIRMADOS(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integrantesffirmados,parent,false),Actividad,IRR);
            case 22:
                return new VH_ENVIARNOTI(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enviarnotificacion,parent,false),Actividad,IRR);
            case 23:
                return new VH_NOTIFICACION(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacion,parent,false),Actividad,IRR);
            case 24:
                return new VH_CHATINTE(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatinte,parent,false),Actividad,IRR);
            case 25:
                return new VH_CHAT0(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat0,parent,false),Actividad);
            case 26:
                // Same holder class as type 25, built on the item_chat1 layout instead of
                // item_chat0.
                return new VH_CHAT0(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat1,parent,false),Actividad);
        }
        // Reached for any view type outside 0–26.
        return null;
    }


}

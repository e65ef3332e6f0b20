/*
 * Two-option selector row. The constructor looks up two labels and two marker icons. Initdata
 * loads the row's JSON into a JsonGETER, sets both labels, shows the marker beside the chosen
 * option and wires each label to send a request through the shared InternetResources. Both click
 * handlers read the same JsonGETER when tapped, so they act on whatever data was last bound to
 * this holder.
 */
package com.almerex.mujeres.Holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.R;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONObject;

public class VH_SELECTOR extends RecyclerView.ViewHolder{
    private Activity actividad;
    LabelView sel1;
    LabelView sel2;
    ImageView iv_sel1;
    ImageView iv_sel2;
    JsonGETER JG = new JsonGETER();
    InternetResources IRR;
    public VH_SELECTOR(View itemView, Activity actividad,InternetResources IR) {
        super(itemView);
        this.actividad = actividad;
        sel1 = itemView.findViewById(R.id.sel1);
        sel2 = itemView.findViewById(R.id.sel2);
        iv_sel1 = itemView.findViewById(R.id.iv_sel1);
        iv_sel2 = itemView.findViewById(R.id.iv_sel2);
        IRR = IR;
    }

    public void Initdata(JSONObject datax) {
        JG.setJson(datax);
        sel1.setText(JG.GETTER("textoBoton1"));
        sel2.setText(JG.GETTER("textoBoton2"));


        // Only the exact string "1" marks the first option; any other value, including an empty
        // one, shows the second marker.
        if(JG.GETTER("seleccionado").equals("1")) {
         iv_sel1.setVisibility(View.VISIBLE);
         iv_sel2.setVisibility(View.GONE);
        }else{
            iv_sel1.setVisibility(View.GONE);
            iv_sel2.setVisibility(View.VISIBLE);
        }

        sel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!JG.GETTER("accionBoton1").equals("")) {
                    // An empty action makes the tap do nothing. Otherwise reset is set before Run,
                    // and the query asks for page 1 of the row's resource with its idreal and
                    // idrelacion.
                    IRR.reset=true;
                    IRR.Run(JG.GETTER("recurso"), "modo=" + JG.GETTER("accionBoton1") + "&pagina=1&idreal=" + JG.GETTER("idreal") + "&idrelacion=" + JG.GETTER("idrelacion"), 1);
                }
            }
        });
        sel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!JG.GETTER("accionBoton2").equals("")) {
                    IRR.reset=true;
                    IRR.Run(JG.GETTER("recurso"), "modo=" + JG.GETTER("accionBoton2") + "&pagina=1&idreal=" + JG.GETTER("idreal") + "&idrelacion=" + JG.GETTER("idrelacion"), 1);
                }
            }
        });
    }
}

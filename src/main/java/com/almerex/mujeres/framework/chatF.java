/*
 * Builds a modal list of link buttons for a chat message and opens the chosen target.
 * generaopcioneschat first adds an optional button from JO that opens GenericaActivity with the
 * window, mode and id taken from JO, then adds one button per JA entry that opens WebViewActivity
 * on that entry's url. The dialog is not cancelable, so it closes only through Cancelar or a
 * tapped button.
 */
package com.almerex.mujeres.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.GenericaActivity;
import com.almerex.mujeres.R;
import com.almerex.mujeres.WebViewActivity;
import com.almerex.mujeres.widgets.LabelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chatF {

    private int ultimoMensaje ;

    public void set_ultimoMensaje(int ultimoMensaje) {
        this.ultimoMensaje = ultimoMensaje;
    }

    private Activity actividad ;
    private  InternetResources IR  ;


    public chatF( Activity actividaddata   , InternetResources IRdata ) {
        actividad = actividaddata;
        IR        = IRdata;
    }


    /**
     * JO's window, mode and id are read through JsonGETER when the button is tapped, not when it
     * is built.
     */
    public void generaopcioneschat( final JSONArray JA , final JSONObject JO ) {
        final Dialog dialog = new Dialog(actividad);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.alert_url);

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // Each button is inflated from item_botonurl with no parent and added to LL_botones in
        // order: the JO button first, then the JA entries in array order.
        LayoutInflater vi = ( LayoutInflater )   actividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        LinearLayout LL_botones = dialog.findViewById(R.id.LL_botones);



        LabelView Cancelar = dialog.findViewById(R.id.Cancelar)  ;
        Cancelar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );


        LinearLayout ll = new LinearLayout( actividad.getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // The JO button is added only when JO has an idreal key; if texto is missing, the
        // JSONException is logged and the button keeps the layout's own text.
        if( JO.has("idreal") ) {
            final  JsonGETER JG  = new JsonGETER() ;
            JG.setJson( JO) ;

            View item = vi.inflate(R.layout.item_botonurl  , null );
            final LabelView BUTTONURL  = item.findViewById(R.id.labelView2) ;
            try {
                BUTTONURL.setText( JO.getString("texto") );
            } catch (JSONException e) {
                e.printStackTrace();
            }


            BUTTONURL.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent( actividad, GenericaActivity.class);
                    intent.putExtra("ventanaActual", JG.GETTER("ventanaActual") );
                    intent.putExtra("modo", JG.GETTER("modo") );
                    intent.putExtra("idreal", JG.GETTER("idreal") );
                    // idrelacion is always sent as an empty string.
                    intent.putExtra("idrelacion",  "") ;
                    actividad.startActivity(intent);
                }
            });
            LL_botones.addView( item );
        }

        try {



            // Each JA entry must be an object with a url string, which serves as both the button
            // label and the page opened. show sits after the loop inside the try, so a
            // JSONException from any entry leaves the dialog unshown.
            for (int i = 0; i < JA.length(); i++) {
                final JSONObject item = JA.getJSONObject(i);

                View item2 = vi.inflate(R.layout.item_botonurl  , null );
                final LabelView BUTTONURL2  = item2.findViewById(R.id.labelView2) ;
                BUTTONURL2.setText( item.getString("url") );
                BUTTONURL2.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        try {

                                Intent intent = new Intent( actividad,WebViewActivity.class );
                                // The url is read again at click time from the entry captured when
                                // the button was built.
                                intent.putExtra("url", item.getString("url")  );
                                actividad.startActivity(intent);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                });
                LL_botones.addView( item2  );
            }

            dialog.show();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void iniciaChat() {
        actividad.findViewById(R.id.IV_SEND).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                }
        );

    }




}

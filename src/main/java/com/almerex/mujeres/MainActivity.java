/*
 * Loads the home content by running request "homePrincipal" (code 1) through InternetResources and
 * hands the returned "indice" to ContentManager, which fills the RecyclerView through
 * MainRecyclerAdapter. On creation it resets several UserLog keys, cancels notifications and, when
 * an igrupo extra is present, moves the messaging topic subscription to that group. After the
 * first home response it sends the Firebase instance token with modo=updateToken. onResume applies
 * an element update saved under posiPadre and posipadreData. onERROR with meta code 103 clears the
 * session and returns to LoginActivity.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.enums.ImageExtractMode;
import com.almerex.mujeres.framework.CircleTransform;
import com.almerex.mujeres.framework.ContentManager;
import com.almerex.mujeres.framework.Runer;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.imageSrc;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.framework.utilidades;
import com.almerex.mujeres.widgets.LabelView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements InternetResources.OnListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity Actividad;
    private InternetResources IR;
    private Runer RUNER;
    private RecyclerView RV;
    private MainRecyclerAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LabelView LV_TITULO,LV_TITULO2;
    private RelativeLayout LL_HEADER1,LL_HEADER2;
    private Boolean TL_REVERSIBLE=false;
    private ContentManager CM;
    private int Pagina=1;
    private ImageView IV_HEADER,IV_MENU;
    private UserLog ULO;
    /**
     * Guards token registration so it runs only after the first home response of this activity
     * instance.
     */
    private boolean iniciofirebase=false;
    @Override
    public void onRefresh() {
        if(utilidades.isNetworkAvailable(MainActivity.this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.KILL();
            Pagina=1;
            IR.Run("homePrincipal", "", 1);
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
            utilidades.NointernetToast(MainActivity.this);
        }
    }

    @Override
    protected void onResume() {
        // When posiPadre is above 0 and data other than "{}" was saved, the element at that
        // position is updated with it. An empty or malformed string throws JSONException, which is
        // only logged; the keys are still cleared below.
        try {
            int pos=  ULO.geters("posiPadre",0);

            if(pos>0) {
                if (!ULO.geters("posipadreData", "{}").equals("{}")) {
                    JSONObject Data = new JSONObject(ULO.geters("posipadreData", "{}"));
                    CM.adapter.updateelementSUBIR(Data, ULO.geters("posiPadre", 0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clearing on every resume means a saved update is applied only once.
        ULO.seters("posipadreData", "");
        ULO.seters("posiPadre", 0);

        ULO.seters("posiData","{}");
        ULO.seters("posi",0); //LIMPIAR
        ULO.seters("salir_ayuda",0); //LIMPIAR
        super.onResume();

    }

    /**
     * On success, stores the token under tokenPushNotification and posts it with request code 546.
     * onResponse has no branch for 546, so only its header check runs for that reply.
     */
    private void firebasetoken(){
        final UserLog ULO=new UserLog(Actividad);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if(task.isSuccessful()) {
                    String mToken = task.getResult().getToken();
                    ULO.seters("tokenPushNotification", mToken);
                    IR.Run("login","modo=updateToken&apn="+mToken ,546);
                }
            }
        });
    }

    /**
     * The tag is saved only when subscription succeeds; LoginActivity reads it later to
     * unsubscribe.
     */
    public void send_Tema(final String Tema){
        FirebaseMessaging.getInstance().subscribeToTopic(Tema)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            ULO.seters("tag",Tema);
                        }
                    }
                });

    }

    public void remove_Tema(String tema){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tema)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            ULO.seters("tag","");
                        }
                    }
                });
    }

    public void init_SwipeRefres(){
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,android.R.color.holo_orange_dark,android.R.color.holo_blue_dark);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Actividad=this;
        RUNER= new Runer(Actividad);
        ULO = new UserLog(Actividad);
        // Resets chat state and the position keys that onResume and code 123 read.
        ULO.seters("chatAbierto","0");
        ULO.seters("idIntegranteChat","");
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen dismisses every notification posted by the app.
        nMgr.cancelAll();
        init_SwipeRefres();
        ULO.seters("posipadreData","{}"); //LIMPIAR
        ULO.seters("posiPadre",0); //LIMPIAR
        ULO.seters("salir_noti",0);
        ULO.seters("posiData","{}"); //LIMPIAR
        ULO.seters("posi",0); //LIMPIAR

        IR=new InternetResources(true, Actividad,this);
        RV=findViewById(R.id.rv);
        // The adapter shares this IR, whose listener is this activity, so its requests report back
        // to onResponse and onERROR here.
        adapter=new MainRecyclerAdapter(Actividad, IR);


        utilidades.menu(findViewById(R.id.IV_MENU),Actividad);
        utilidades.menu(findViewById(R.id.IV_MENU2),Actividad);

        LinearLayoutManager llm = new LinearLayoutManager(Actividad,RecyclerView.VERTICAL,false);
        RV.setLayoutManager(llm);
        LV_TITULO = findViewById(R.id.titulo);
        LV_TITULO2=findViewById(R.id.titulo2);
        LL_HEADER1=findViewById(R.id.LL_tool);
        LL_HEADER2=findViewById(R.id.LL_tool2);

        LL_HEADER1.setVisibility(View.VISIBLE);
        LL_HEADER2.setVisibility(View.GONE);

        RV.setHasFixedSize(true);
        RV.setItemViewCacheSize(20);
        RV.setDrawingCacheEnabled(true);
        RV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // ContentManager wraps the RecyclerView and adapter; the code below reaches the adapter
        // through CM.adapter.
        CM = new ContentManager(RV,Actividad,adapter);


        Intent intent = getIntent();
        // The stored topic is unsubscribed and "grupo" plus the id is subscribed; for example,
        // igrupo "7" gives topic "grupo7".
        if(intent.hasExtra("igrupo")){
            ULO.seters("igrupo",intent.getStringExtra("igrupo"));
            if(!ULO.geters("tag","").equals("")) {
                remove_Tema(ULO.geters("tag",""));
            }
            this.send_Tema("grupo"+intent.getStringExtra("igrupo"));
        }



        if(utilidades.isNetworkAvailable(MainActivity.this)) {
            IR.Run("homePrincipal", "", 1);
        }else{
            utilidades.NointernetToast(MainActivity.this);

        }

    }
    @Override
    public void onResponse(JSONObject response, int funcion) {
        // The header check runs for every response code, not only code 1.
        interprete informacion=new interprete(response);
        if(informacion.getResult("response","tamanoHeader").equals("medio")){
            LL_HEADER1.setVisibility(View.GONE);
            LL_HEADER2.setVisibility(View.VISIBLE);
            IV_HEADER=findViewById(R.id.imageView13);
            LV_TITULO2.setText(informacion.getResult("response","tituloLeido"));
            // Builds the image URL with imageSrc from imagenHeader and imagenHeaderModo, and
            // Picasso loads it with a circular crop.
            String urlfinal=new imageSrc(getResources().getDisplayMetrics(), ImageExtractMode.Normal).GET_ImgDimensionABCDE(informacion.getResult("response","imagenHeader"),informacion.getResult("response","imagenHeaderModo"));
            Picasso.with(Actividad)
                    .load(urlfinal)
                    .transform(new CircleTransform())
                    .into(IV_HEADER);
        }


        // Code 1 sets the title, empties the adapter, loads the "indice" data into ContentManager
        // and runs it.
        if(funcion==1) {
            LV_TITULO.setText(informacion.getResult("response","tituloLeido"));
            CM.adapter.KILL();
            CM.setData(informacion.getResult("response","indice"));
            CM.recurso="homePrincipal";
            CM.Run();
            if(iniciofirebase==false){
                iniciofirebase=true;
                firebasetoken(); //Solo la primera vez
            }

        }else if(funcion==123){
            UserLog ULO= new UserLog(Actividad);
            try {
                CM.adapter.updateelement(response.getJSONObject("response"),ULO.geters("posi",0));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RUNER.Run(IR.datax);
        }
    }

    @Override
    public void onERROR(JSONObject response, int funcion) {
        interprete informacion=new interprete(response);
        // Code 103 clears the token, refresh token and logged data, then returns to LoginActivity
        // with CLEAR_TOP. Other error codes are ignored.
        if(informacion.getResult("meta","code").equals("103")){
            final UserLog ULO= new UserLog(Actividad);
            ULO.setToken("");
            ULO.setTokenrefresh("");
            ULO.seters("logged","");
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }
}

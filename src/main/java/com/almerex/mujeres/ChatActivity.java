/*
 * Shows one chat conversation and keeps it current. A first request tagged 1 loads the title,
 * paging and input settings. Its response builds the list layout and a ContentManager that renders
 * message pages into the shared adapter. Messages go out through IR tagged 955, a server-timed
 * loop tagged 925 asks IRCHAT for new ones, and a three-second loop picks up messages left in
 * UserLog under "chatinfo". All three paths send or compare ultimoMensaje, the id of the newest
 * message seen, and move it forward. Both loops stop in onStop and resume in onRestart.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.adapters.MainRecyclerAdapter;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.ContentManager;
import com.almerex.mujeres.framework.JsonGETER;
import com.almerex.mujeres.framework.UserLog;
import com.almerex.mujeres.framework.interprete;
import com.almerex.mujeres.framework.utilidades;
import com.almerex.mujeres.widgets.LabelView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity
		extends AppCompatActivity implements InternetResources.OnListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Created once in init and shared with CM. onRefresh and a reset response empty it through
	 * KILL before a reload.
	 */
	private MainRecyclerAdapter adapter;
	/**
	 * Stays null until the first response tagged 1 arrives, so every path that uses it outside
	 * that response checks for null first.
	 */
	private ContentManager      CM;
	private Activity            Actividad;
	/*Views*/
	private LabelView         LV_TITULO, LV_STITULO2;
	private ImageView         IV_BACK, IV_MENU;
	private RecyclerView      RV;
	private ImageView         IV_SEND;
	private EditText          ETCHAT;
	private Intent    datos;
	/**
	 * IR carries page loads and sent messages. IRCHAT only carries the timed poll, which turns its
	 * progress dialog off before each run.
	 */
	private InternetResources IR, IRCHAT;
	private String recursos = "";
	private String idreal, idrelacion;
	private LinearLayout LL_CHAT;
	/**
	 * Default input length limit; a positive maximoCaracteres from the server replaces it.
	 */
	private int  caratereschat = 100;
	/**
	 * Starts at 60 but is not scheduled until the first response sets it, converted from seconds
	 * to milliseconds.
	 */
	private long tiempo        = 60;
	private Handler    customHandler, customHandlermini;
	private Runnable   chatRefreshRunnable, chatInfoPollRunnable;
	UserLog            ULO;
	/**
	 * Sent as "ultimo" with every send and poll, and compared against the "chatinfo" value. It
	 * only rises when a response reports a positive or larger id.
	 */
	private int        ultimoMensaje     = 0;
	/**
	 * Next page to request. After a response, 0 means the server reported no further page.
	 */
	private int        Pagina            = 1;
	/**
	 * Set from paginacionInversa. It decides whether a swipe loads the next older page or clears
	 * the list and reloads page 1.
	 */
	private Boolean    TL_REVERSIBLE     = false;
	/**
	 * Ensures the layout manager and CM are built only on the first page response. Later responses
	 * reuse them.
	 */
	private Boolean    RV_INICIADO       = false;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Actividad = this;
		ULO = new UserLog(Actividad);
		// Replaced with a fresh instance whenever a page response carries a timer; the poll
		// runnable reads this field at each run.
		IRCHAT =
				new InternetResources(true, Actividad, this);
		IR =
				new InternetResources(true, Actividad, this);
		// Marked "1" while this screen exists and reset to "0" in onDestroy.
		ULO.seters("chatAbierto", "1");

		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both loops must be removed here, or they keep posting requests while the screen is
		// hidden.
		if (customHandler != null) {
			customHandler.removeCallbacks(chatRefreshRunnable);
		}
		if (customHandlermini != null) {
			customHandlermini.removeCallbacks(chatInfoPollRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the open-conversation marker so a later screen does not match this conversation's
		// id.
		ULO.seters("chatAbierto", "0");
		ULO.seters("idIntegranteChat", "");
		if (customHandler != null) {
			customHandler.removeCallbacks(chatRefreshRunnable);
		}
		if (customHandlermini != null) {
			customHandlermini.removeCallbacks(chatInfoPollRunnable);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The marker is rewritten by any ChatActivity that starts, so a mismatch means another
		// conversation has been opened since. This screen then closes instead of polling. For
		// example, a stored "12" with idreal "12" resumes both loops.
		if (ULO.geters("idIntegranteChat", "").equals(idreal)) {
			if (customHandler != null) {
				customHandler.postDelayed(chatRefreshRunnable, tiempo);
			}
			if (customHandlermini != null) {
				customHandlermini.postDelayed(chatInfoPollRunnable, 3000);
			}
		} else {
			finish();
		}
	}

	private void init() {
		datos = getIntent();
		recursos = datos.getStringExtra("ventanaActual");
		idreal = datos.getStringExtra("idreal");
		idrelacion = datos.getStringExtra("idrelacion");
		/*VIEWS*/
		LV_TITULO =
				findViewById(R.id.titulo);
		LV_STITULO2 =
				findViewById(R.id.stitulo);
		IV_BACK =
				findViewById(R.id.IV_BACK);
		// Records the open conversation; onRestart compares against it.
		ULO.seters("idIntegranteChat", idreal);
		IV_BACK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RV = findViewById(R.id.rv);
		adapter = new MainRecyclerAdapter(Actividad, IR);
		ETCHAT = findViewById(R.id.ET_CHAT);
		IV_SEND = findViewById(R.id.IV_SEND);
		LL_CHAT = findViewById(R.id.LL_chat);
		init_SwipeRefres();
		ETCHAT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the reversed layout used for inverse paging, position 0 sits at the bottom,
				// so the list returns to the newest message shortly after the field is tapped.
				RV.postDelayed(new Runnable() {
					@Override
					public void run() {
						RV.scrollToPosition(0);
					}
				}, 500);
			}
		});
		ETCHAT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action takes the same path as tapping the send icon.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					IV_SEND.callOnClick();
					return true;
				}
				return false;
			}
		});
		IV_SEND.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt;
				txt =
						URLEncoder.encode(ETCHAT.getText().toString());
				if (txt.length() > 0) {
					// Tagged 955 so onResponse clears the input and shows server errors only for
					// sends.
					IR.Run("chat", "modo=" + "enviarMensaje" +
							"&idreal=" + datos.getStringExtra("idreal") +
							"&iagenda=" + datos.getStringExtra("idrelacion") +
							"&texto=" + txt + "&ultimo=" + ultimoMensaje, 955);
				}
			}
		});
		// First page request, tagged 1; its response configures everything else.
		IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + "&pagina=" + Pagina +
				"&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra
				("idrelacion"), 1);
		customHandlermini =
				new Handler();
		// Reads a JSON array stored under "chatinfo". If the first object's "ultimo" exceeds
		// ultimoMensaje, it copies that value into "idrealchat", inserts the array at the top,
		// clears the stored value and advances the marker. For example, a stored 42 against 40
		// inserts it and sets the marker to 42, while 40 is ignored.
		chatInfoPollRunnable =
				new Runnable() {
					@Override
					public void run() {
						if (CM != null && !ULO.geters("chatinfo", "").equals("")) {
							JSONArray      jar;
							try {
								jar = new JSONArray(ULO.geters("chatinfo", ""));
								if (jar.getJSONObject(0).getInt("ultimo") > ultimoMensaje) {
									jar.getJSONObject(0).put("idrealchat", jar.getJSONObject(0).getInt("ultimo"));
									CM.setData(jar.toString());
									ULO.seters("chatinfo", "");
									CM.insertar_en_0 = true;
									// CM receives the previous id before Run; the marker is
									// advanced only afterwards.
									CM.ultimo = ultimoMensaje;
									CM.Run();
									ultimoMensaje = jar.getJSONObject(0).getInt("ultimo");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reschedules whether or not data was found or parsing failed, so the loop
						// runs until its callbacks are removed.
						customHandlermini.postDelayed(this, 3000);
					}
				};
		customHandlermini.postDelayed(chatInfoPollRunnable, 3000);
	}

	@Override
	public void onRefresh() {
		if (CM != null) {
			// Pages from a swipe are appended, not inserted at the top.
			CM.insertar_en_0 = false;
		}
		if (TL_REVERSIBLE) {
			// A Pagina of 0 means no older page remains, so the swipe only stops the spinner.
			if (Pagina > 0) {
				mSwipeRefreshLayout.setRefreshing(false);
				IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + "&pagina=" + Pagina +
						"&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra
						("idrelacion"), 1);
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			// In forward paging a swipe empties the list and starts again from page 1.
			adapter.KILL();
			Pagina = 1;
			IR.Run(recursos, "modo=" + datos.getStringExtra("modo") + "&pagina=" + Pagina +
					"&idreal=" + datos.getStringExtra("idreal") + "&idrelacion=" + datos.getStringExtra
					("idrelacion"), 1);
		}
	}

	public void init_SwipeRefres() {
		mSwipeRefreshLayout =
				findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color
				.holo_green_dark, android.R.color.holo_orange_dark, android.R.color
				.holo_blue_dark);
	}

	@Override
	public void onResponse(JSONObject resp, int TIPO) {
		interprete I =
				new interprete(resp);
		JsonGETER JG =
				new JsonGETER();
		JG.setJson(resp);
		if (TIPO == 1) {
			LV_TITULO.setText(I.getResult("response", "tituloLeido"));
			LV_STITULO2.setVisibility(View.GONE);
			// The subtitle is shown only when it is neither empty nor the literal text "null".
			if (!I.getResult("response", "subtituloLeido").equals("") && !I.getResult("response", "subtituloLeido").equals("null")) {
				LV_STITULO2.setVisibility(View.VISIBLE);
				LV_STITULO2.setText(I.getResult("response", "subtituloLeido"));
			}
			// Reset first, so a missing or zero paginaSiguiente leaves 0 and ends inverse paging.
			Pagina = 0;
			if (I.getResultINT("response", "paginaSiguiente") > 0) {
				Pagina = I.getResultINT("response", "paginaSiguiente");
			}
			String jsonresult =
					I.getResult("response", "indice");
			LinearLayoutManager manager;
			if (!RV_INICIADO) {
				RV_INICIADO = true;
				// For inverse paging the list is reversed and stacked from the end, so index 0 is
				// drawn at the bottom.
				if (I.getResult("response", "paginacionInversa").equals("true")) {
					TL_REVERSIBLE = true;
					manager = new LinearLayoutManager(Actividad, OrientationHelper.VERTICAL, true);
					manager.setReverseLayout(true);
					manager.setStackFromEnd(true);
				} else {
					manager = new LinearLayoutManager(Actividad, OrientationHelper.VERTICAL, false);
				}
				RV.setLayoutManager(manager);
				RV.setHasFixedSize(true);
				RV.setItemViewCacheSize(20);
				RV.setDrawingCacheEnabled(true);
				RV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
				CM =
						new ContentManager(RV, Actividad, adapter);
				CM.idreal = idreal;
			}
			if (I.getResultINT("response", "maximoCaracteres") > 0) {
				caratereschat =
						I.getResultINT("response", "maximoCaracteres");
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(caratereschat);
				// Replaces any filters already on the field with a single length limit.
				ETCHAT.setFilters(fArray);
			}
			if (I.getResultINT("response", "timerSegundos") > 0) {
				// Seconds from the server: values below 5 become 10, then everything is scaled to
				// milliseconds. For example, 3 gives 10000 ms and 30 gives 30000 ms.
				tiempo = I.getResultINT("response", "timerSegundos");
				if (tiempo < 5) {
					tiempo = 10;
				}
				tiempo = tiempo *
						1000;
				IRCHAT =
						new InternetResources(true, Actividad, this);
				// Only one refresh runnable is ever created. Later page responses still update
				// tiempo, which the runnable reads each time it reschedules.
				if (customHandler == null) {
					customHandler =
							new Handler();
					chatRefreshRunnable =
							new Runnable() {
								@Override
								public void run() {
									IRCHAT.showdialog = false;
									IRCHAT.Run("chat",
											"modo=" + "leeChatTiempo" + "&idreal=" + idreal +
													"&iagenda=" + idrelacion + "&ultimo=" +
													ultimoMensaje, 925
									);
									customHandler.postDelayed(this, tiempo);
								}
							};
					customHandler.postDelayed(chatRefreshRunnable, tiempo);
				}
			}
			if (I.getResultINT("response", "ultimoMensaje") > 0) {
				ultimoMensaje = I.getResultINT("response", "ultimoMensaje");
			}
			CM.insertar_en_0 = false;
			// When IR reports a reset, the adapter is emptied before the new page is added.
			if (IR.reset) {
				CM.adapter.KILL();
			}
			CM.ultimo = 0;
			CM.setData(jsonresult);
			CM.recurso = recursos;
			CM.Run();
		} else {
			// Send (955) and poll (925) results share this path. With no error, the "indice" array
			// is reversed through invierteJA and inserted at the top. Poll errors are dropped
			// silently; send errors are shown.
			if ((TIPO == 955 || TIPO == 925) && CM != null) {
				try {
					JSONArray      jar;
					JSONObject respuesta =
							resp.getJSONObject("response");
					if (I.getResult("response", "error").equals("")) {
						jar = utilidades.invierteJA(respuesta.getJSONArray("indice").toString());
						if (TIPO == 955) {
							// The input is cleared only after the server accepts a sent message.
							ETCHAT.setText("");
						}
						CM.setData(jar.toString());
						CM.insertar_en_0 = true;
						CM.ultimo = ultimoMensaje;
						CM.Run();
						if (I.getResultINT("response", "ultimoMensaje") > 0) {
							ultimoMensaje =
									I.getResultINT("response", "ultimoMensaje");
						}
					} else {
						if (TIPO == 955) {
							Alertas.alertax(Actividad, respuesta.getString("error"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A response tagged 900 stores "responsePadre" under posipadreData, shows a notice
				// and closes the screen.
				if (TIPO == 900) {
					UserLog ULO =
							new UserLog(Actividad);
					ULO.seters("posipadreData", I.getResult("response", "responsePadre"));
					Toast.makeText(Actividad, this.getString(R.string.IMASU), Toast.LENGTH_LONG)
							.show();
					finish();
				}
			}
		}
	}

	@Override
	public void onERROR(JSONObject resp, int TIPO) {
		// Errors tagged 387 reopen MainActivity; FLAG_ACTIVITY_CLEAR_TOP removes activities above
		// an existing MainActivity in the task.
		if (TIPO == 387) {
			Intent i =
					new Intent(this.getApplicationContext(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
		}
	}
}

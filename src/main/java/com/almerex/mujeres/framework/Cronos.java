/*
 * Measures time spans and formats them as short Spanish labels. Timestamps are parsed as
 * "yyyy-MM-dd HH:mm:ss" or "dd/MM/yyyy" with SimpleDateFormat. Differences are taken in
 * milliseconds and split into days, hours, minutes and seconds. Each method builds its own
 * formatter, and no method reads the stored Context.
 */
package com.almerex.mujeres.framework;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Cronos {

    Context contexto;

    public Cronos(Context context){
       contexto = context;
    }

    /**
     * Prefixes c to values up to 9, so ("0", 5) gives "05", while 12 gives "12".
     */
    private String a2digitos(String c,int m){
        String dig = c+""; 
        if(m <=9) dig += m;
        else dig = m+"";

        return dig;
    }
    /**
     * Example: 3725 seconds gives hours 1, minutes 2 and seconds 5, so "01:02:05"; under an hour
     * the hour part is dropped, so 125 gives "02:05".
     */
    public String segundosAtiempo(int segundos){
        int hours = segundos / 3600;
        int minutes = (segundos - hours*3600) / 60;
        int seconds = segundos - (hours*3600 + minutes*60);
        
        return (hours > 0 ? a2digitos("0",hours) + ":" : "") + a2digitos("0",minutes) + ":" + a2digitos("0",seconds);
    }
    /**
     * Returns whole minutes between the two timestamps and ignores seconds: 1 day 2 h 5 min 40 s
     * gives 5 + 120 + 1440 = 1565. If parsing fails, the result stays -1.
     */
    public double Timestamp2_to_Minutos(String inicio, String termino ){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        double minu = -1;
        try {
            Date d1 = simpleDateFormat.parse(inicio);
            Date d2 = simpleDateFormat.parse(termino);

            long difference = d2.getTime() - d1.getTime();
            long diffSeconds = difference / 1000 % 60;
            long diffMinutes = difference / (60 * 1000) % 60;
            long diffHours = difference / (60 * 60 * 1000) % 24;
            long diffDays = difference / (24 * 60 * 60 * 1000);

            if (diffHours > 0) diffHours = diffHours * 60;
            if (diffDays > 0) diffDays = diffDays * 60 * 24;

            minu = diffMinutes + diffHours + diffDays;

        } catch (Exception e) {

        }

        return minu;

    }
    /**
     * Builds the label in stages, each later stage replacing the text before it: 1500 minutes
     * first becomes "25 h", then reaches a day and becomes "1 Dia 1 h."; 43200 minutes reaches 30
     * days and becomes "1 Mes".
     */
    public String Minutos_to_Tiempohumano(int minutes){

        String men = "";
        int hr = 0;
        int dias = 0;
        if(minutes >= 60){

            hr = (minutes/60);
            int min = minutes % 60;

            if(hr > 1)men = hr+" h";
            else  men = hr+" h";
            if(min > 0)  men += " "+min+" m";


        }else{
            if(minutes > 1) men = minutes+" m";
            else  men = minutes+" m";
        }
        if(hr >= 24){
            dias = (hr/24);
            int horasmas = (hr%24);
            if(dias > 1) men = dias + " Dias";
            else  men = dias + " Dia";
            if(horasmas > 0)  men += " "+horasmas+" h.";
        }
        if(dias >= 30){
            int dias2 = (dias % 30);
            int meses = (dias / 30);
            if(meses > 1) men = meses + " Meses";
            else  men = meses + " Mes";
            if(dias2 > 0)  men += " "+dias2+" Dias";

        }
        return men;
    }
    /**
     * Current date and time in the same pattern that Timestamp2_to_Minutos and Tiempo parse.
     */
    public String hoy(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }
    /**
     * Measures from inicio to the current time, not to fin; fin is only the leading word of the
     * result. Only the largest nonzero unit is shown, with minutes added after hours. If inicio
     * cannot be parsed, the current timestamp string is returned.
     */
    public String Tiempo(String inicio,String fin){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datein;

        datein = simpleDateFormat.format(new Date());
        String sTiempo = datein;

        try {
            Date d1 = simpleDateFormat.parse(inicio);
            Date d2 = simpleDateFormat.parse(datein);

            long duration  = d2.getTime() - d1.getTime();

            long diffSeconds = duration / 1000 % 60;
            long diffMinutes = duration / (60 * 1000) % 60;
            long diffHours = duration / (60 * 60 * 1000) % 24;
            long diffDays = duration / (24 * 60 * 60 * 1000);

            sTiempo = fin + " ";
            if(diffDays> 0){
                if(diffDays==1) sTiempo +=  "un día";
                else sTiempo +=  String.valueOf(diffDays)+" días ";
            }
            else  if(diffHours> 0) sTiempo +=  String.valueOf(diffHours)+" horas "+String.valueOf(diffMinutes)+" minutos ";
            else  if(diffMinutes> 0) sTiempo +=  String.valueOf(diffMinutes)+" minutos ";
            else sTiempo += String.valueOf(diffSeconds)+" segundos ";

        } catch (Exception e) {
        }
        return sTiempo;

    }
    /**
     * Whole days between two dd/MM/yyyy dates, truncated toward zero by TimeUnit.convert; an
     * unparseable date returns 0.
     */
    public static long getDaysBetweenDates(String dIni,String dFin) { /// dia/mes/año
        String DATE_FORMAT = "dd/MM/yyyy";
        long diferencia = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

        try{
            Date startDate = dateFormat.parse(dIni);
            Date endDate = dateFormat.parse(dFin);
            diferencia = getUnitBetweenDates(startDate, endDate, TimeUnit.DAYS);
        }catch(ParseException ex) {
            ex.printStackTrace();
        }
        return diferencia;
    }

    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit unit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return unit.convert(timeDiff,TimeUnit.MILLISECONDS);
    }
    /**
     * Today's date in the dd/MM/yyyy pattern that getDaysBetweenDates parses.
     */
    public String fechahoy(){
        String DATE_FORMAT = "dd/MM/yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(new Date());
    }

}

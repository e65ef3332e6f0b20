/*
 * Checks the time arithmetic in Cronos with no context: seconds to clock text, minutes to a short
 * readable span, the day difference between two dd/MM/yyyy strings, and the minutes between two
 * timestamps, including what each returns for input it cannot parse.
 */
package com.almerex.mujeres.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** las cuentas de tiempo de Cronos */
public class CronosTest {

    /**
     * All of these conversions run with a null constructor argument.
     */
    private final Cronos C = new Cronos(null);

    @Test
    public void segundosMinutosYDias() {
        assertEquals("00:00", C.segundosAtiempo(0));
        assertEquals("01:15", C.segundosAtiempo(75));
        assertEquals("10:05", C.segundosAtiempo(605));
        // An hours field appears only from 3600 seconds on: 3661 is 1 hour, 1 minute and 1 second.
        assertEquals("01:01:01", C.segundosAtiempo(3661));

        assertEquals("1 m", C.Minutos_to_Tiempohumano(1));
        assertEquals("59 m", C.Minutos_to_Tiempohumano(59));
        assertEquals("1 h", C.Minutos_to_Tiempohumano(60));
        assertEquals("2 h 5 m", C.Minutos_to_Tiempohumano(125));
        // 1500 minutes is 1 day and 1 hour; 32 days reads as 1 month and 2 days and 60 days as 2
        // months, so a month counts as 30 days.
        assertEquals("1 Dia 1 h.", C.Minutos_to_Tiempohumano(25 * 60));
        assertEquals("3 Dias", C.Minutos_to_Tiempohumano(3 * 24 * 60));
        assertEquals("1 Mes 2 Dias", C.Minutos_to_Tiempohumano(32 * 24 * 60));
        assertEquals("2 Meses", C.Minutos_to_Tiempohumano(60 * 24 * 60));

        assertEquals(10, Cronos.getDaysBetweenDates("01/01/2027", "11/01/2027"));
        // Dates are day/month/year: going from 2 March back to 1 March gives -1, and text that is
        // not a date gives 0.
        assertEquals(-1, Cronos.getDaysBetweenDates("02/03/2027", "01/03/2027"));
        assertEquals(0, Cronos.getDaysBetweenDates("no", "es fecha"));

        assertEquals(90.0, C.Timestamp2_to_Minutos("2027-01-01 10:00:00", "2027-01-01 11:30:00"), 0);
        assertEquals(24 * 60 + 5, C.Timestamp2_to_Minutos("2027-01-01 10:00:00", "2027-01-02 10:05:00"), 0);
        // Timestamps that cannot be parsed give -1.
        assertEquals(-1.0, C.Timestamp2_to_Minutos("ayer", "hoy"), 0);
    }
}

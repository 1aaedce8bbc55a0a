/*
 * Schema binding Reservation to a fixed type id; create returns an idle Reservation.
 */
package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import pka.io.Schema;

final class ReservationFactory extends Schema {
    ReservationFactory(Class clazz) {
        super(253307808, clazz);
    }

    @Override
    public final Object create() {
        return new Reservation();
    }
}

package unnamed;

/**
 * Receives the reservation status that ReservationLoadTask loaded.
 */
public interface ReservationLoadListener {
    /**
     * Called on the main thread, and only with a non-null result.
     */
    void onReservationLoaded(ReservationResult result);
}

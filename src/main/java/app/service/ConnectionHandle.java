package app.service;

/**
 * extension of {@link d1.a_2.f_2}<br>
 */
public interface ConnectionHandle extends d1.a_2.f_2 {

    /**
     * Adds listener registration and connect to the inherited interface.
     */
    void setListener(t1.f_2 client);

    void connect();

}

package com.misaren.comm;

public final class R$xml {
    /**
     * This is 0x7F140001: xml type 0x14, entry 0x01.
     */
    public static final int file_paths = 2132017153;

    private R$xml() {
    }
}

/*
 * Holds a quadrant's name and phone number. The phone is kept as a long, so any leading zero is
 * lost and MainActivity shows it as plain digits.
 */
package com.mimetra.cuadranteamigo;

public class Quadrant {
    private String name;
    private long phone;

    public Quadrant() {
    }

    public Quadrant(String name, long phone) {
        this.name = name;
        this.phone = phone;
    }

    public long getPhone() {
        return this.phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}

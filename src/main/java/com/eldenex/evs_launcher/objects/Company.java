package com.eldenex.evs_launcher.objects;

/**
 * One company of the logged user's company list.
 */
public class Company {

    private String id_company;
    private String name;
    private String url_logo_quadrato;

    public Company(String id_company, String name, String url_logo_quadrato) {
        this.id_company = id_company;
        this.name = name;
        this.url_logo_quadrato = url_logo_quadrato == null ? "" : url_logo_quadrato;
    }

    public String getId_company() {
        return id_company;
    }

    public String getName() {
        return name;
    }

    public String getUrl_logo_quadrato() {
        return url_logo_quadrato;
    }
}

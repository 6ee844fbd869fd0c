/*
 * Gson target for a ticket detail response: one ticket_info object decoded into TicketInfo, plus
 * lists of TicketStatusBar steps and TicketService lines; getters expose those three parts.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketDetailPojo {


    @SerializedName("ticket_info")
    @Expose
    private TicketInfo ticketInfo;
    @SerializedName("ticket_status_bar")
    @Expose
    private List<TicketStatusBar> ticketStatusBar = null;
    @SerializedName("ticket_services")
    @Expose
    private List<TicketService> ticketServices = null;
    @SerializedName("ticket_invoice")
    @Expose
    private List<Object> ticketInvoice = null;

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public List<TicketService> getTicketServices() {
        return ticketServices;
    }

    public List<TicketStatusBar> getTicketStatusBar() {
        return ticketStatusBar;
    }
}

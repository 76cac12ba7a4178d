/*
 * Team node in the team and car tree. It can convert itself into a display item that
 * TeamTmnSimItem parses as a team.
 */
package com.ralneza.gps.bean;

public class SimpleTeam extends TeamCarItem {

    public SimpleTeam(String id, String name, String fatherId) {
        super(id, name, true, fatherId);
        this.id = id;
        this.name = name;
        this.fatherId = fatherId;
    }

    public TeamTmnSimItem toTeamTmnItem() {
        // The leading "0" is the marker TeamTmnSimItem checks to take its team branch, reading id,
        // name and fatherId from indexes 1 to 3.
        return new TeamTmnSimItem(new String[] { "0", this.getId(), this.getName(), this.getFatherId() });
    }

}

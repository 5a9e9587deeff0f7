/*
 * Plain holder of public string fields for one news row; CustomListViewAdapter reads title and
 * dataStr.
 */
package it.obvario.ondanews;

class ListViewItem {

    public String title, dataDbStr;

    public String thumbnailResource;
    public String testoStr;
    public String titoloStr;
    public String dataStr;
    public String indirizzoStr;
    public String immaginiStr;
    public String immaginiPreViewStr;
}

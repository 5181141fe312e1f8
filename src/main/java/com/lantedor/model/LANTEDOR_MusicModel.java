/*
 * Holds one music track's name, file path, size and duration as strings, taken from the
 * constructor's four arguments.
 */
package com.lantedor.model;

public class LANTEDOR_MusicModel {

    public String name;
    public String path;
    public String size;
    public String duration;

    public LANTEDOR_MusicModel(String sname, String spath, String ssize,String sduration){

        this.name=sname;
        this.path=spath;
        this.size=ssize;
        this.duration=sduration;

    }

}

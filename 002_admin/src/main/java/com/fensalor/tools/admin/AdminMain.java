/*
 * Command-line entry point: passes the program arguments to a new Executor and runs its exec
 * method.
 */
package com.fensalor.tools.admin;

/**
 * AdminMain is a main class that executes a client request.
 */
public class AdminMain {

    /**
     * AdminMain constructor.
     */
    public AdminMain() {
    }

    /**
     * Main method.
     */
    public static void main(String[] args) {
        new Executor(args).exec();
    }
}

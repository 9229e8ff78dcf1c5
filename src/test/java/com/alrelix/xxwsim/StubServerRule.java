package com.alrelix.xxwsim;

import com.alrelix.stub.server.StubServer;

import org.junit.rules.ExternalResource;

/**
 * The backend stand-in for a test: the JVM's one server (on the ports the build points the app's
 * URL settings at), emptied before each test.
 */
public class StubServerRule extends ExternalResource {

    @Override
    protected void before() {
        StubServer.shared().reset();
    }

    public StubServer server() {
        return StubServer.shared();
    }
}

package cpr.collagephoto.model;

// an app advertised in the ad rows of SavedActivity
public class Application {
}

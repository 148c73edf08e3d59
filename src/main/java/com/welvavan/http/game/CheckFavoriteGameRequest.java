package com.welvavan.http.game;

public class CheckFavoriteGameRequest {
}

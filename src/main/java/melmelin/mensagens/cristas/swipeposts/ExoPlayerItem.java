/*
 * Empty package-private class: declares no fields, methods or behaviour.
 */
package melmelin.mensagens.cristas.swipeposts;

class ExoPlayerItem {
}

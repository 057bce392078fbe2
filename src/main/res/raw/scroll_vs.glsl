attribute vec3 a_position;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform vec3 u_vec3_offset;
varying vec2 v_tc;
void main(){
v_tc=a_texcoord_0+u_vec3_offset.xy;
gl_Position=u_mtx_modelviewproj*vec4(a_position,1.0);
}

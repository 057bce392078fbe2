attribute vec3 a_position;
attribute vec3 a_normal;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform mat4 u_mtx_model;
uniform vec3 u_vec3_offset;
varying vec2 v_tc;
varying float v_light;
void main(){
v_tc=a_texcoord_0+u_vec3_offset.xy;
vec3 n=normalize((u_mtx_model*vec4(a_normal,0.0)).xyz);
v_light=0.35+0.65*max(dot(n,normalize(vec3(0.3,1.0,0.5))),0.0);
gl_Position=u_mtx_modelviewproj*vec4(a_position,1.0);
}
